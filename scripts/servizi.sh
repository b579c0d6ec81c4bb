#!/usr/bin/env bash
# Avvia i servizi di cui il CRM ha bisogno su questa macchina (li installa se mancano):
# MariaDB su 127.0.0.1:3306 con una propria cartella dati e lower_case_table_names=1,
# il database "crm" con l'utente crm/crm e lo schema caricato alla prima creazione;
# GreenMail come server SMTP; CUPS con la stampante PDF e il display virtuale Xvfb per le stampe.
set -euo pipefail
cd "$(dirname "$0")/.."
DATI=${CRM_DATI:-/var/lib/crm-mariadb}
SOCK=$DATI/mysqld.sock

pacchetti=()
command -v mariadbd >/dev/null || pacchetti+=(mariadb-server mariadb-client)
command -v Xvfb >/dev/null || pacchetti+=(xvfb)
command -v cupsd >/dev/null || pacchetti+=(cups)
command -v lpr >/dev/null || pacchetti+=(cups-bsd)
[ -e /usr/lib/cups/backend/cups-pdf ] || pacchetti+=(printer-driver-cups-pdf)
[ -d /usr/share/fonts/truetype/dejavu ] || pacchetti+=(fonts-dejavu-core)
if [ ${#pacchetti[@]} -gt 0 ]; then
	apt-get update -qq
	DEBIAN_FRONTEND=noninteractive apt-get install -y -qq "${pacchetti[@]}" >/dev/null
fi

if ! mariadb-admin --socket="$SOCK" -uroot ping >/dev/null 2>&1; then
	if [ ! -d "$DATI/mysql" ]; then
		mkdir -p "$DATI"
		mariadb-install-db --user=root --datadir="$DATI" --lower-case-table-names=1 --auth-root-authentication-method=socket >/dev/null
	fi
	mariadbd --no-defaults --user=root --datadir="$DATI" --socket="$SOCK" --bind-address=127.0.0.1 --port=3306 \
		--lower-case-table-names=1 --character-set-server=utf8mb4 --collation-server=utf8mb4_general_ci \
		--log-error="$DATI/errori.log" --pid-file="$DATI/mariadbd.pid" >/dev/null 2>&1 &
	for i in $(seq 60); do mariadb-admin --socket="$SOCK" -uroot ping >/dev/null 2>&1 && break; sleep 1; done
fi

mariadb --socket="$SOCK" -uroot <<'SQL'
CREATE USER IF NOT EXISTS 'crm'@'localhost' IDENTIFIED BY 'crm';
CREATE USER IF NOT EXISTS 'crm'@'127.0.0.1' IDENTIFIED BY 'crm';
GRANT ALL PRIVILEGES ON `crm%`.* TO 'crm'@'localhost';
GRANT ALL PRIVILEGES ON `crm%`.* TO 'crm'@'127.0.0.1';
CREATE DATABASE IF NOT EXISTS crm_test;
SQL
if ! mariadb --socket="$SOCK" -uroot -e 'USE crm' 2>/dev/null; then
	mariadb --socket="$SOCK" -uroot -e 'CREATE DATABASE crm'
	mariadb --socket="$SOCK" -uroot crm < src/main/sql/schema.sql
fi
echo "MariaDB pronto su 127.0.0.1:3306 (database crm)"

# GreenMail standalone (da Maven Central) come server SMTP su localhost, alla porta mail.smtp.port di crm.properties;
# registra ogni messaggio ricevuto in $POSTA/greenmail.log
POSTA=${CRM_POSTA:-/var/lib/crm-greenmail}
GREENMAIL=$POSTA/greenmail-standalone-1.6.15.jar
PORTA=$(sed -n 's/^mail\.smtp\.port=//p' src/main/resources/crm.properties)
if ! (exec 3<>/dev/tcp/127.0.0.1/"$PORTA") 2>/dev/null; then
	[ -f "$GREENMAIL" ] || mvn -B -q dependency:copy -Dartifact=com.icegreen:greenmail-standalone:1.6.15 -DoutputDirectory="$POSTA"
	nohup java -Dgreenmail.smtp.hostname=127.0.0.1 -Dgreenmail.smtp.port="$PORTA" -Dgreenmail.verbose -jar "$GREENMAIL" \
		>"$POSTA/greenmail.log" 2>&1 &
	for i in $(seq 30); do (exec 3<>/dev/tcp/127.0.0.1/"$PORTA") 2>/dev/null && break; sleep 1; done
fi
echo "GreenMail (SMTP) pronto su localhost:$PORTA"

# Stampe (JasperReports): i font di Debian, CUPS con la stampante PDF di cups-pdf come predefinita
# (scrive i PDF in ~/PDF; Java le manda i lavori con lpr, di cups-bsd) e il display virtuale Xvfb :99
# per JasperViewer e la finestra di stampa.
lpstat -r | grep -q "not running" && cupsd
for i in $(seq 30); do lpstat -r | grep -q "not running" || break; sleep 1; done
lpstat -p PDF >/dev/null 2>&1 || lpadmin -p PDF -E -v cups-pdf:/ -P /usr/share/ppd/cups-pdf/CUPS-PDF_opt.ppd
lpadmin -d PDF
if ! kill -0 $(cat /tmp/.X99-lock 2>/dev/null) 2>/dev/null; then
	Xvfb :99 -screen 0 1280x1024x24 >/dev/null 2>&1 &
	for i in $(seq 30); do [ -e /tmp/.X11-unix/X99 ] && break; sleep 1; done
fi
echo "CUPS (stampante predefinita PDF) e Xvfb (DISPLAY=:99) pronti"
