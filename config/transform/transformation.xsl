<?xml version="1.0" encoding="UTF-8"?>
<!-- Transformation d'un rapport O11 dans le format du destinataire. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
	<xsl:output method="xml" indent="yes"/>
	<xsl:template match="/Rapport">
		<Report version="{@version}">
			<EndOfPeriod><xsl:value-of select="DtFin"/></EndOfPeriod>
			<Amount currency="EUR"><xsl:value-of select="Montant"/></Amount>
		</Report>
	</xsl:template>
</xsl:stylesheet>
