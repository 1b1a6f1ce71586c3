<?xml version="1.0" encoding="UTF-8"?>
<!-- Acquittement (.acq ou .err) : une ligne "ligne : message" par trace de l'acquittement
     (<ack><trace><ligne/><msg/></trace>...</ack>, écrit par CreateAndSendAckTask). -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="text" encoding="UTF-8"/>
	<xsl:template match="/ack">
		<xsl:for-each select="trace">
			<xsl:value-of select="ligne"/>
			<xsl:text> : </xsl:text>
			<xsl:value-of select="msg"/>
			<xsl:text>&#10;</xsl:text>
		</xsl:for-each>
	</xsl:template>
</xsl:stylesheet>
