#!/usr/bin/env bash
# Build step called by the pom: a self-signed certificate for the backend stand-in, naming every
# host of stubs/hosts, and a trust store holding it for the JVM that runs the app.
# Usage: stub-tls.sh <project dir> <target dir>
set -euo pipefail
base=$1 dir=$2/stub-tls
[ -f "$dir/trust.p12" ] && exit 0
mkdir -p "$dir"
san=$(awk '!/^#/ && NF>1 {for (i=2;i<=NF;i++) printf "%sdns:%s", (n++ ? "," : ""), $i}' "$base/stubs/hosts")
keytool -genkeypair -keystore "$dir/server.p12" -storetype PKCS12 -storepass changeit -alias stub \
  -keyalg RSA -keysize 2048 -validity 3650 -dname CN=stub -ext "san=$san,ip:127.0.0.1" >/dev/null 2>&1
keytool -exportcert -keystore "$dir/server.p12" -storepass changeit -alias stub -file "$dir/stub.cer" >/dev/null 2>&1
keytool -importcert -noprompt -keystore "$dir/trust.p12" -storetype PKCS12 -storepass changeit \
  -alias stub -file "$dir/stub.cer" >/dev/null 2>&1
