#!/bin/bash
# Makes the R classes and the compiled resources (aapt), the test config Robolectric reads,
# and the class jar of the androidx.test monitor AAR.
set -e
base="$1"; target="$2"; fw="$3"
mkdir -p "$target/generated-sources/r" "$target/res" "$target/test-classes/com/android/tools"
aapt package -f -m -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" -A "$base/src/main/assets" -I "$fw" \
    -J "$target/generated-sources/r" -F "$target/res/resources.ap_" --auto-add-overlay \
    --extra-packages com.zero.hcd:com.milatec.frame.ui
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_resource_apk=$target/res/resources.ap_
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_custom_package=com.zero.hcd.ui
PROPS
if [ -f "$target/aar/monitor-1.8.0.aar" ] && [ ! -f "$target/aar/monitor-classes.jar" ]; then
    (cd "$target/aar" && unzip -o -q monitor-1.8.0.aar classes.jar && mv classes.jar monitor-classes.jar)
fi
# Self-signed certificate for the https hosts the app names; the server stand-in serves it and the test JVM trusts it.
ks="$target/stub-server.p12"
if [ ! -f "$ks" ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -dname "CN=api.mealhub.example" \
        -ext SAN=dns:api.shop.example,dns:api.mealhub.example -storetype PKCS12 -keystore "$ks" \
        -storepass changeit -keypass changeit -noprompt > /dev/null
fi
# The app's fixed host names, pointed at the server stand-in on a loopback address of this checkout's
# own (from its path), so that test runs of several checkouts on one machine keep apart.
n=$(echo "$base" | cksum | cut -d' ' -f1)
ip="127.0.$(( n / 256 % 250 + 1 )).$(( n % 250 + 1 ))"
echo "$ip api.mealhub.example api.example app.example api.dining.example api.shop.example api2.meals.example" > "$target/hosts"
