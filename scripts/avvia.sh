#!/usr/bin/env bash
# Avvia il CRM: i servizi, poi la webapp con Jetty su http://localhost:8080/
set -euo pipefail
cd "$(dirname "$0")/.."
bash scripts/servizi.sh
export DISPLAY=:99
PATH="$PWD/stubs:$PATH" exec mvn -B jetty:run
