#!/usr/bin/env bash
# Run by Maven at generate-sources: unpacks the AARs Maven resolved (target/aars.txt), puts their classes
# into target/classes, patches their res for Debian's aapt v1, and has aapt merge them with the app's
# res into target/resources.ap_ (read by Robolectric) and the libraries' R classes. The app's own R is
# src/main/java/com/lordaza/asgard/R.java: res/values/public.xml keeps its ids, aapt's copy is dropped.
set -euo pipefail
T=target; A=$T/aar; G=$T/generated-sources/r
rm -rf $A $G $T/ids; mkdir -p $A $G $T/classes $T/ids/values
res=(); pkgs=()
for aar in $(tr ':' ' ' < $T/aars.txt); do
    d=$A/$(basename "$aar" .aar)
    unzip -qo "$aar" -d "$d"
    for j in "$d"/classes.jar "$d"/libs/*.jar; do [ -f "$j" ] && unzip -qo "$j" -d $T/classes; done
    [ -d "$d/res" ] && res+=(-S "$d/res")
    [ -s "$d/R.txt" ] && pkgs+=("$(grep -o 'package="[^"]*"' "$d/AndroidManifest.xml" | cut -d'"' -f2)")
done
find $A -path '*/res/values*' -name '*.xml' -exec sed -i -E \
    -e 's#<attr name="android:lStar" */>#<attr name="android_lStar" format="float"/>#g' \
    -e 's#<id name=#<item type="id" name=#g' \
    -e 's#<attr format="[^"]*" name="android:#<attr name="android:#g' \
    -e 's#<dimen name="([^"]+)">([-0-9.]+%)</dimen>#<item name="\1" type="dimen" format="fraction">\2</item>#g' \
    -e 's#@android:color/system_[a-z0-9_]+#\#FF808080#g' {} +
# aapt v1 can't refer to an @id declared later by @+id: declare every one up front.
{ echo '<resources>'; grep -rhoE '@\+id/[A-Za-z0-9_]+' src/main/res $A/*/res | sort -u \
    | sed -E 's#@\+id/(.*)#<item type="id" name="\1"/>#'; echo '</resources>'; } > $T/ids/values/ids.xml
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml \
    -I /usr/share/android-framework-res/framework-res.apk -S src/main/res "${res[@]}" -S $T/ids \
    -A src/main/assets --extra-packages "$(IFS=:; echo "${pkgs[*]}")" -J $G -F $T/resources.ap_
rm $G/com/lordaza/asgard/R.java
