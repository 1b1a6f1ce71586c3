<?xml version="1.0" encoding="UTF-8"?>
<!-- Nom du fichier EDIFACT (FINAL_FILENAME, dans l'espace de l'action) : BCL_<fonds>_<fin de période>.edi. Ne produit rien. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xm="java:lu.solronix.api.deposant.action.xsl.XslManager">
	<xsl:output method="text"/>
	<xsl:param name="spaceParam"/>
	<xsl:template match="/rapport">
		<xsl:value-of select="xm:storeInSpaceWorkflow('FINAL_FILENAME', concat('BCL_', @opc, '_', translate(@fin, '-', ''), '.edi'), $spaceParam)"/>
	</xsl:template>
</xsl:stylesheet>
