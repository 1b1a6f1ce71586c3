<?xml version="1.0" encoding="UTF-8"?>
<!-- Version d'un modèle PDF BCL (XslHelper.extractVersionPDFBCL) : la propriété pdfx:Version de ses métadonnées XMP,
     en texte. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform" xmlns:pdfx="http://ns.adobe.com/pdfx/1.3/">
	<xsl:output method="text"/>
	<xsl:template match="/">
		<xsl:value-of select="normalize-space((//pdfx:Version)[1])"/>
	</xsl:template>
</xsl:stylesheet>
