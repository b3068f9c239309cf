#!/bin/bash
# Called by Maven (generate-sources): unpacks the support AARs copied to TARGET/aars, puts their
# classes on the compile class path (TARGET/classes; androidx.test's into TARGET/test-classes),
# links src/main/res with the AARs' res by Debian's aapt into R sources and the resource package
# TARGET/app.ap_, and makes the stand-in web service's certificate and hosts file.
set -e
T=$1
PASS=$2
rm -rf "$T/aar"
mkdir -p "$T/aar" "$T/classes" "$T/test-classes" "$T/generated-sources/r"
res=(-S src/main/res)
pkgs=()
for a in "$T"/aars/*.aar; do
    d="$T/aar/$(basename "$a" .aar)"
    mkdir -p "$d"
    unzip -qo "$a" -d "$d"
    out="$T/classes"
    case "$(basename "$a")" in androidx.test*) out="$T/test-classes" ;; esac
    if [ -f "$d/classes.jar" ]; then unzip -qo "$d/classes.jar" -d "$out" -x "META-INF/*" || [ $? -eq 11 ]; fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -1)")
    fi
done
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk "${res[@]}" \
    --extra-packages "$extra" -J "$T/generated-sources/r" -F "$T/app.ap_"

# The stand-in web service answers for both of the app's host names on this machine.
printf '127.0.0.1 www.agro-sync.example\n127.0.0.1 www.rural-sync.example\n127.0.0.1 localhost\n' > "$T/stub-hosts"
if [ ! -f "$T/stub.p12" ]; then
    keytool -genkeypair -alias stub -keyalg RSA -keysize 2048 -validity 3650 -storetype PKCS12 \
        -keystore "$T/stub.p12" -storepass "$PASS" -keypass "$PASS" -dname "CN=www.agro-sync.example" \
        -ext "SAN=dns:www.agro-sync.example,dns:www.rural-sync.example" > /dev/null
fi
