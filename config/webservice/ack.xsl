<?xml version="1.0" encoding="UTF-8"?>
<!-- Acquittement (.acq / .err) : une ligne par trace, "ligne : message" -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="text" encoding="UTF-8"/>
	<xsl:template match="/ack">
		<xsl:for-each select="trace">
			<xsl:value-of select="ligne"/> : <xsl:value-of select="msg"/><xsl:text>&#10;</xsl:text>
		</xsl:for-each>
	</xsl:template>
</xsl:stylesheet>
