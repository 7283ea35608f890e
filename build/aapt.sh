#!/usr/bin/env bash
# Run by Maven in generate-sources: unzips the AARs (classes into target/classes), runs aapt over the app's res
# and the libraries' res (R classes for every app package), writes Robolectric's test_config.properties and
# makes the test certificate for the hosts of build/hosts.
set -euo pipefail
cd "$(dirname "$0")/.."
ROOT=$(pwd)
T=target
command -v aapt >/dev/null && command -v unzip >/dev/null && [ -f /usr/share/android-framework-res/framework-res.apk ] || bash build/install-aapt.sh
mkdir -p $T/classes $T/generated-sources/r
RES=(-S src/main/res)
PKGS=()
for aar in $T/aar/*.aar; do
  d=${aar%.aar}
  rm -rf "$d"; mkdir -p "$d"
  unzip -q -o "$aar" -d "$d"
  [ -f "$d/classes.jar" ] && unzip -q -o "$d/classes.jar" -d $T/classes
  for j in "$d"/libs/*.jar; do [ -f "$j" ] && unzip -q -o "$j" -d $T/classes; done
  case "$(basename "$d")" in androidx.*) continue;; esac
  if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
    RES+=(-S "$d/res")
    PKGS+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
  fi
done
rm -f $T/classes/META-INF/MANIFEST.MF
PKGS+=(com.example.module.main com.example.module.common com.example.module.home com.example.module.courses com.example.module.exam com.example.module.me com.example.module.trainclass com.example.module_article com.example.module_examdetail com.example.module_video)
EXTRA=$(IFS=:; echo "${PKGS[*]}")
ASSETS=(); [ -d src/main/assets ] && ASSETS=(-A src/main/assets)
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${RES[@]}" "${ASSETS[@]}" \
  -I /usr/share/android-framework-res/framework-res.apk -J $T/generated-sources/r \
  --extra-packages "$EXTRA" -F $T/resources.ap_
mkdir -p $T/classes/com/android/tools
printf 'android_merged_manifest=%s/src/main/AndroidManifest.xml\nandroid_resource_apk=%s/target/resources.ap_\n' "$ROOT" "$ROOT" \
  > $T/classes/com/android/tools/test_config.properties
if [ ! -f $T/tls/truststore.p12 ]; then
  mkdir -p $T/tls
  SAN=$(awk '!/^#/ && NF>1 {printf "dns:%s,", $2}' build/hosts)ip:127.0.0.1
  keytool -genkeypair -noprompt -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=localhost \
    -ext "SAN=$SAN" -keystore $T/tls/server.p12 -storetype PKCS12 -storepass changeit -keypass changeit
  keytool -exportcert -alias server -keystore $T/tls/server.p12 -storepass changeit -file $T/tls/server.cer
  keytool -importcert -noprompt -alias server -file $T/tls/server.cer -keystore $T/tls/truststore.p12 -storetype PKCS12 -storepass changeit
fi
