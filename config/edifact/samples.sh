#!/bin/sh
# Rapports pivot BCL d'exemple, déposés dans le répertoire donné (par défaut run/edifact) :
# O00001.xml, du 1er janvier à aujourd'hui, est exporté en EDIFACT ; O00001-2019.xml, période finie depuis plus d'un an,
# n'a pas d'AC (NO_AC_FOUND_TOO_OLD_PERIOD) et finit en .err.
dir=${1:-run/edifact}
mkdir -p "$dir"
pivot() {
	printf '<?xml version="1.0" encoding="UTF-8"?>\n<rapport opc="O00001" debut="%s" fin="%s">\n\t<fonds>Fonds Un - Actions Européennes</fonds>\n\t<actifNet devise="EUR">1250000.50</actifNet>\n</rapport>\n' "$2" "$3" > "$dir/.$1"
	mv "$dir/.$1" "$dir/$1"
}
pivot O00001.xml "$(date +%Y)-01-01" "$(date +%F)"
pivot O00001-2019.xml 2019-01-01 2019-12-31
