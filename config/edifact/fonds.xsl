<?xml version="1.0" encoding="UTF-8"?>
<!-- Segments EDIFACT du fonds d'un rapport pivot BCL, importés par edifact.xsl ; sans AC, ils se passent d'espace et d'API
     démarrée (outil XslManager en ligne de commande) : nom du fonds au jeu de caractères EDIFACT, période, actif net sur 15
     chiffres. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xm="java:lu.solronix.api.deposant.action.xsl.XslManager">
	<xsl:output method="text" encoding="ISO-8859-1"/>
	<xsl:template match="/rapport">
		<xsl:value-of select="concat('IDE+10+', @opc, '''&#10;')"/>
		<xsl:value-of select="concat('FTX+ACB+++', xm:encodeEdifact(string(fonds)), '''&#10;')"/>
		<xsl:value-of select="concat('DTM+194:', translate(@debut, '-', ''), ':102''&#10;')"/>
		<xsl:value-of select="concat('DTM+206:', translate(@fin, '-', ''), ':102''&#10;')"/>
		<xsl:value-of select="concat('MOA+ZZZ:', xm:completePrevious(string(actifNet), 15, '0'), ':', actifNet/@devise, '''&#10;')"/>
	</xsl:template>
</xsl:stylesheet>
