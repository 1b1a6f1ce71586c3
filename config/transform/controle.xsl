<?xml version="1.0" encoding="UTF-8"?>
<!-- Validation métier d'un rapport O11 : le montant ne peut pas être négatif (un rapport qui ne passe pas est mis
     en erreur et n'est pas transmis). -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="text"/>
	<xsl:template match="/">
		<xsl:if test="number(/Rapport/Montant) lt 0">
			<xsl:message terminate="yes">Montant négatif : <xsl:value-of select="/Rapport/Montant"/></xsl:message>
		</xsl:if>
	</xsl:template>
</xsl:stylesheet>
