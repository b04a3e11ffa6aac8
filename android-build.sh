#!/usr/bin/env bash
# Builds what Maven cannot for this Android app: unpacks the AARs that the pom copied to target/aar, makes R
# and target/resources.ap_ with Debian's aapt, compiles Kotlin (with the kotlin-android-extensions plugin) and
# then Java, stubs/ included, into target/classes, and writes the config that Robolectric reads.
# Arguments (from the pom): the Kotlin compiler's class path, the compile class path.
set -euo pipefail
T=target FRAMEWORK=/usr/share/android-framework-res/framework-res.apk
res=() packages=()
for aar in $T/aar/*.aar; do
    d=${aar%.aar}
    rm -rf "$d" && unzip -qo "$aar" -d "$d"
    for jar in "$d"/classes.jar "$d"/libs/*.jar; do
        [ ! -f "$jar" ] || unzip -qo "$jar" -d $T/classes
    done
    if [ -d "$d/res" ]; then
        # aapt v1 does not read two aapt2-only spellings.
        find "$d/res" -path '*/values*' -name '*.xml' -exec sed -i -e 's/<id name=/<item type="id" name=/g' \
            -e 's/<attr format="[^"]*" name="android:/<attr name="android:/g' {} +
        res+=(-S "$d/res")
        packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)")
    fi
done
mkdir -p $T/generated-sources/r $T/kotlin-classes $T/test-classes/com/android/tools
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res "${res[@]}" -I $FRAMEWORK \
    --extra-packages "$(IFS=:; echo "${packages[*]}")" -J $T/generated-sources/r -F $T/resources.ap_
sources=(src/main/java stubs $T/generated-sources/r)
extensions=$(tr : '\n' <<<"$1" | grep '/kotlin-android-extensions-[0-9.]*\.jar$')
java -cp "$1" org.jetbrains.kotlin.cli.jvm.K2JVMCompiler -no-stdlib -no-reflect -jvm-target 17 -Xskip-metadata-version-check -cp "$2" \
    -Xplugin="$extensions" -P plugin:org.jetbrains.kotlin.android:package=com.belmenex \
    -P "plugin:org.jetbrains.kotlin.android:variant=main;$PWD/src/main/res" -d $T/kotlin-classes "${sources[@]}"
cp -r $T/kotlin-classes/. $T/classes/
javac -nowarn -encoding UTF-8 --release 17 -d $T/classes -cp "$2" $(find "${sources[@]}" -name '*.java')
printf 'android_merged_manifest=%s\nandroid_resource_apk=%s\nandroid_custom_package=com.belmenex\n' \
    "$PWD/src/main/AndroidManifest.xml" "$PWD/$T/resources.ap_" > $T/test-classes/com/android/tools/test_config.properties
