<?xml version="1.0" encoding="UTF-8"?>
<!-- Rapport pivot BCL -> message EDIFACT. L'AC du fonds pour la période (obtenirCdAc..., ac-config.xml et webservice
     obtenirListeFondAc) donne l'émetteur, son mot de passe et son code d'authentification ; sans AC, rien n'est produit
     (l'acquittement d'erreur NO_AC_FOUND... est déjà écrit). Le numéro de message vient du webservice
     obtenirNumeroDocument ; les segments du fonds, de fonds.xsl. -->
<xsl:stylesheet version="2.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform"
	xmlns:xm="java:lu.solronix.api.deposant.action.xsl.XslManager">
	<xsl:import href="fonds.xsl"/>
	<xsl:output method="text" encoding="ISO-8859-1"/>
	<xsl:param name="spaceParam"/>
	<xsl:template match="/rapport">
		<xsl:variable name="ac" select="xm:obtenirCdAc($spaceParam)"/>
		<xsl:if test="$ac != ''">
			<xsl:variable name="emetteur" select="xm:convertIdAcTo7Digit($ac)"/>
			<xsl:variable name="numero" select="xm:recupNumeroMessage($spaceParam)"/>
			<xsl:variable name="date" select="xm:recupDateDuJour($spaceParam)"/>
			<xsl:text>UNA:+.? '&#10;</xsl:text>
			<xsl:value-of select="concat('UNB+UNOC:3+', $emetteur, '+BCL+', substring($date, 3, 6), ':', substring($date, 10, 4), '+', $numero,
				'+', xm:obtenirPwdAc($spaceParam), ':', xm:obtenirCodeAuth($spaceParam), '''&#10;')"/>
			<xsl:value-of select="concat('UNH+', $numero, '+GESMES:2:1:E6''&#10;')"/>
			<xsl:value-of select="concat('NAD+MS+', $emetteur, ':', xm:obtenirCdAcCssf($spaceParam), '''&#10;')"/>
			<xsl:apply-imports/>
			<xsl:value-of select="concat('UNT+8+', $numero, '''&#10;')"/>
			<xsl:value-of select="concat('UNZ+1+', $numero, '''&#10;')"/>
		</xsl:if>
	</xsl:template>
</xsl:stylesheet>
