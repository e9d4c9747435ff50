#!/usr/bin/env bash
# Builds the app's resources with aapt2 and puts the AARs' classes on the class path.
# The ids of the first commit's R.java files are kept through a stable-ids file; the R classes
# aapt2 writes for those two packages are dropped, as those files are the ones that compile.
set -euo pipefail
cd "$(dirname "$0")"
aapt2=/usr/lib/android-sdk/build-tools/debian/aapt2
framework=/usr/share/android-framework-res/framework-res.apk
out=target
gen=$out/generated-sources/r
rm -rf "$out/res" "$out/aar" "$gen"
mkdir -p "$out/res" "$out/aar" "$gen" "$out/classes" "$out/test-classes"

for file in "$out"/aars-test/*.aar; do
    unzip -qo "$file" classes.jar -d "$out/aar/test"
    unzip -qo "$out/aar/test/classes.jar" -d "$out/test-classes"
done

links=() packages=()
for file in "$out"/aars/*.aar; do
    name=$(basename "$file" .aar)
    aar=$out/aar/$name/
    unzip -qo "$file" -d "$aar"
    for jar in "$aar"classes.jar "$aar"libs/*.jar; do
        [ -f "$jar" ] && unzip -qo "$jar" -d "$out/classes"
    done
    packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -1)")
    if [ -d "$aar"res ]; then
        "$aapt2" compile --dir "$aar"res -o "$out/res/$name.zip"
        links+=(-R "$out/res/$name.zip")
    fi
done

"$aapt2" compile --dir src/main/res -o "$out/res/app.zip"

# "com.minelix.twofa:<type>/<name> = 0x<id>" for every field of the first commit's R files.
# R turns the dots of a style name into underscores, so those names are taken from the styles.
grep -ho '<style name="[^"]*"' src/main/res/values*/*.xml | cut -d'"' -f2 > "$out/res/styles.txt"
awk 'FILENAME ~ /styles.txt$/ { name = $0; gsub(/\./, "_", name); style[name] = $0; next }
     /static final class/ { type = $5 }
     /public static int [A-Za-z_0-9]+ = -?[0-9]+;/ && type != "styleable" {
         sub(";", "", $6); name = (type == "style" && $4 in style) ? style[$4] : $4
         printf "com.minelix.twofa:%s/%s = 0x%08x\n", type, name, $6 }' \
    "$out/res/styles.txt" src/main/java/com/minelix/twofa/R.java src/main/java/androidx/recyclerview/R.java \
    | sort -u > "$out/res/stable-ids.txt"

"$aapt2" link -o "$out/resources.ap_" -I "$framework" --manifest src/main/AndroidManifest.xml \
    --java "$gen" --extra-packages "$(IFS=:; echo "${packages[*]}")" \
    --stable-ids "$out/res/stable-ids.txt" --auto-add-overlay "${links[@]}" -R "$out/res/app.zip"

rm "$gen/com/minelix/twofa/R.java" "$gen/androidx/recyclerview/R.java"
