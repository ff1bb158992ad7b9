#!/usr/bin/env bash
# Build step (run by Maven in generate-sources): puts the classes of the AAR dependencies that
# Maven copied into target/aars on the class path, and compiles the app's resources with the
# libraries' ones through Debian's aapt, writing R for the app and for each library, a resources
# apk and the config that tells Robolectric where the manifest and that apk are.
set -euo pipefail
base=$1 target=$2
aars=$target/aars classes=$target/classes gen=$target/generated-sources/r
framework=/usr/share/android-framework-res/framework-res.apk
mkdir -p "$classes" "$gen" "$target/test-classes/com/android/tools"
res=() packages=()
for file in "$aars"/*.aar; do
	aar=${file%.aar}/
	if [ ! -d "$aar" ]; then
		unzip -qo "$file" -d "$aar"
		# aapt 1 knows ids only as items
		find "$aar" -path '*/res/values*' -name '*.xml' -exec sed -i 's#<id name="\([^"]*\)"\s*/>#<item type="id" name="\1"/>#g' {} +
	fi
	for jar in "$aar"classes.jar "$aar"libs/*.jar; do
		[ -f "$jar" ] && unzip -qo "$jar" -d "$classes"
	done
	if [ -d "$aar"res ] && [ -n "$(ls -A "$aar"res)" ]; then
		res+=(-S "$aar"res)
		packages+=("$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$aar"AndroidManifest.xml | head -n 1)")
	fi
done
extra=$(IFS=:; echo "${packages[*]}")
aapt package -f -m --auto-add-overlay -M "$base/src/main/AndroidManifest.xml" -S "$base/src/main/res" \
	"${res[@]}" -I "$framework" -J "$gen" -F "$target/resources.apk" ${extra:+--extra-packages "$extra"}
cat > "$target/test-classes/com/android/tools/test_config.properties" <<PROPS
android_merged_manifest=$base/src/main/AndroidManifest.xml
android_resource_apk=$target/resources.apk
android_custom_package=io.renvenia.fax
PROPS
