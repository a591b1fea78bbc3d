#!/usr/bin/env bash
# Unpacks each AAR (classes into target/classes, test-only ones into target/test-classes) and
# compiles the app's resources with the AARs' in one Debian aapt run: R classes into
# target/generated-sources/r, the resource apk Robolectric reads into target/res.apk.
set -euo pipefail
cd "$(dirname "$0")"
t=target
mkdir -p $t/classes $t/aar $t/generated-sources/r
res=(-S src/main/res)
pkgs=()
for aar in $t/aars/*.aar; do
    d=$t/aar/$(basename "$aar" .aar)
    if [ ! -d "$d" ]; then
        mkdir -p "$d" && unzip -qo "$aar" -d "$d"
        [ -f "$d/classes.jar" ] && unzip -qo "$d/classes.jar" -d $t/classes -x "META-INF/*" || [ $? -eq 11 ]
    fi
    if [ -d "$d/res" ] && [ -n "$(ls -A "$d/res")" ]; then
        res+=(-S "$d/res")
        pkgs+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n1)")
    fi
done
# Test-only AARs (Robolectric's androidx.test monitor): their classes go on the test class path.
mkdir -p $t/test-classes
for aar in $t/test-aars/*.aar; do
    [ -e "$aar" ] && [ ! -e $t/aars/$(basename "$aar") ] || continue
    unzip -p "$aar" classes.jar > $t/test-aar.jar && unzip -qo $t/test-aar.jar -d $t/test-classes -x "META-INF/*" || [ $? -eq 11 ]
done
assets=()
[ -d src/main/assets ] && assets=(-A src/main/assets)
extra=$(IFS=:; echo "${pkgs[*]}")
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml "${res[@]}" "${assets[@]}" \
    -I /usr/share/android-framework-res/framework-res.apk \
    -J $t/generated-sources/r -F $t/res.apk ${extra:+--extra-packages "$extra"}
