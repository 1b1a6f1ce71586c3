<?xml version="1.0" encoding="UTF-8"?>
<!-- Version d'un XSD BCL (XslHelper.extractVersionBCL) : l'attribut version de son xs:schema, en texte. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="text"/>
	<xsl:template match="/">
		<xsl:value-of select="normalize-space(/*/@version)"/>
	</xsl:template>
</xsl:stylesheet>
