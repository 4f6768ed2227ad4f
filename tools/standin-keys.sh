#!/bin/bash
# Called by Maven (phase generate-test-resources): tools/standin-keys.sh <dir>
# Makes what points the app's host names at the catalogue server stand-in (stubs/server):
# a self-signed certificate naming every host, a trust store holding only it, and a hosts file
# for -Djdk.net.hosts.file. Made fresh on each build; nothing of it is committed.
set -euo pipefail
DIR=$1
PASS=changeit
NAMES="catalog-api.example catalogapp.example catalogapp.acme.example www.acme.example gdata.youtube.com catalog-images.example catalog.example"
SAN=$(printf 'dns:%s,' $NAMES localhost)ip:127.0.0.1
rm -rf "$DIR"
mkdir -p "$DIR"
keytool -genkeypair -alias standin -keyalg RSA -keysize 2048 -validity 30 \
  -dname "CN=catalog-api.example" -ext "SAN=$SAN" \
  -keystore "$DIR/server.p12" -storetype PKCS12 -storepass $PASS -keypass $PASS 2>/dev/null
keytool -exportcert -alias standin -keystore "$DIR/server.p12" -storepass $PASS -rfc -file "$DIR/server.crt" 2>/dev/null
keytool -importcert -noprompt -alias standin -file "$DIR/server.crt" \
  -keystore "$DIR/trust.p12" -storetype PKCS12 -storepass $PASS 2>/dev/null
echo "127.0.0.1 $NAMES localhost" > "$DIR/hosts"
