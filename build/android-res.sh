#!/bin/bash
# Unpacks the AARs that Maven copied, compiles the app's resources with every AAR's resources
# through aapt (R classes for the app and each AAR package), writes Robolectric's test config and
# makes the TLS files the platform log server stand-in and its clients use.
set -e
target=$1; frameworkRes=$2; genR=$3
rm -rf "$target/aar-x" "$target/classes" "$target/test-classes" "$genR"
mkdir -p "$target/classes" "$target/test-classes" "$genR" "$target/stubs"
resArgs=(); packages=()
for scope in main test; do
  dest="$target/classes"; [ $scope = test ] && dest="$target/test-classes"
  for aar in "$target"/aars/$scope/*.aar; do
    [ -e "$aar" ] || continue
    dir="$target/aar-x/$scope/$(basename "$aar" .aar)"
    mkdir -p "$dir"; unzip -q -o "$aar" -d "$dir"
    for jar in "$dir"/classes.jar "$dir"/libs/*.jar; do
      [ -e "$jar" ] && unzip -q -o "$jar" -d "$dest" -x 'META-INF/*'
    done
    if [ $scope = main ]; then
      [ -d "$dir/res" ] && resArgs+=(-S "$dir/res")
      pkg=$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$dir/AndroidManifest.xml" | head -1)
      [ -n "$pkg" ] && [ -d "$dir/res" ] && packages+=("$pkg")
    fi
  done
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -I "$frameworkRes" \
  -S src/main/res "${resArgs[@]}" -A src/main/assets --extra-packages "$extra" \
  -J "$genR" -F "$target/resources.ap_"
mkdir -p "$target/test-classes/com/android/tools"
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.ap_
android_custom_package=com.zaltaza.jwsus
PROPS
cd "$target/stubs"
if [ ! -e trust.p12 ]; then
  keytool -genkeypair -alias server -keyalg RSA -keysize 2048 -validity 3650 -dname CN=safeapi.sdk-global.example \
    -ext san=dns:safeapi.sdk-global.example -keystore server.p12 -storetype PKCS12 -storepass changeit -keypass changeit >/dev/null 2>&1
  keytool -exportcert -alias server -keystore server.p12 -storepass changeit -file server.crt >/dev/null 2>&1
  keytool -importcert -noprompt -alias server -file server.crt -keystore trust.p12 -storetype PKCS12 -storepass changeit >/dev/null 2>&1
fi
echo "127.0.0.1 safeapi.sdk-global.example" > hosts
