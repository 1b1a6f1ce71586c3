<?xml version="1.0" encoding="UTF-8"?>
<!-- Contexte d'un rapport pivot BCL, écrit dans l'espace du rapport : le fonds et la période, que lisent les fonctions
     XslManager.obtenirCdAc... pour trouver l'AC du fonds (webservice obtenirListeFondAc), et le fichier d'origine
     (le fichier de travail est le fichier déposé suffixé de .tmp) et sa ligne (0 : tout le fichier), auxquels une
     erreur est acquittée. Ne produit rien. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xm="java:lu.solronix.api.deposant.action.xsl.XslManager">
	<xsl:output method="text"/>
	<xsl:param name="spaceParam"/>
	<xsl:template match="/rapport">
		<xsl:value-of select="xm:storeInSpaceWorkflow('ORIGINAL_FILENAME', replace(tokenize(document-uri(/), '/')[last()], '\.tmp$', ''), $spaceParam)"/>
		<xsl:value-of select="xm:storeInSpaceWorkflow('ORIGINAL_LINE', '0', $spaceParam)"/>
		<xsl:value-of select="xm:storeInSpaceWorkflow('CODE_CSSF_OPC', string(@opc), $spaceParam)"/>
		<xsl:value-of select="xm:storeInSpaceWorkflow('DATE_DEBUT_PERIODE', string(@debut), $spaceParam)"/>
		<xsl:value-of select="xm:storeInSpaceWorkflow('DATE_FIN_PERIODE', string(@fin), $spaceParam)"/>
	</xsl:template>
</xsl:stylesheet>
