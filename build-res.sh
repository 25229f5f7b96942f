#!/usr/bin/env bash
# Unpacks the AARs that Maven copied to target/aars, puts their classes on the class path (target/classes),
# and runs Debian's aapt to make R (app and library packages) and the resources apk Robolectric loads.
set -e
T=target
mkdir -p $T/aar $T/classes $T/generated-sources/r
for f in $T/aars/*.aar; do
  n=$T/aar/$(basename "$f" .aar)
  if [ ! -d "$n" ]; then
    mkdir -p "$n" && (cd "$n" && jar xf "../../../$f")
    [ -f "$n/classes.jar" ] && (cd $T/classes && jar xf "../../$n/classes.jar" && rm -rf META-INF)
    # aapt v1 rejects <id name="x"/> in values
    [ -f "$n/res/values/values.xml" ] && sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' "$n/res/values/values.xml"
  fi
done
res=""; for d in $T/aar/*/res; do [ -d "$d" ] && res="$res -S $d"; done
pkgs=$(grep -ho 'package="[^"]*"' $T/aar/*/AndroidManifest.xml | cut -d'"' -f2 | sort -u | paste -sd:)
# aapt v1 rejects non-ASCII class names (activitati.Mentenanță); it needs the manifest only for the package
# and the resources it names, so it gets a copy without those one-line entries. Robolectric reads the original.
LC_ALL=C grep -v 'android:name="[^"]*[^ -~]' src/main/AndroidManifest.xml > $T/AndroidManifest.xml
aapt package -f -m --auto-add-overlay -M $T/AndroidManifest.xml \
  -I /usr/share/android-framework-res/framework-res.apk -S src/main/res $res \
  --extra-packages "$pkgs" -J $T/generated-sources/r -F $T/resources.ap_
