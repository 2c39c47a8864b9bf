#!/bin/bash
# Starts the Eclipse IDE workbench (Debian's Eclipse 4.26 bundles) with this plug-in installed.
# Builds the plug-in jar if it is missing; runs under Xvfb when there is no $DISPLAY.
set -e
cd "$(dirname "$0")"
PLUGINS=/usr/lib/eclipse/plugins
JAR=target/ixvovel-1.0.0.jar
if [ ! -f "$JAR" ] || [ ! -d target/bundles ]; then mvn -B -q package -DskipTests; fi

CONF="$PWD/target/workbench/configuration"
# A stale extension registry cache in the configuration survives -clean.
rm -rf "$CONF"; mkdir -p "$CONF" target/workbench/workspace

bundles=""
add() { bundles="$bundles,reference:file:$(readlink -f "$1")$2"; }
for jar in "$PLUGINS"/*.jar; do
	case "$(basename "$jar")" in
		org.eclipse.osgi_*|org.eclipse.equinox.launcher_*|org.eclipse.osgi.services_*) ;;
		org.eclipse.equinox.common_*|org.eclipse.equinox.event_*) add "$jar" "@2:start" ;;
		org.eclipse.core.runtime_*) add "$jar" "@start" ;;
		*) add "$jar" ;;
	esac
done
add /usr/share/java/org.apache.felix.scr-2.1.20.jar "@2:start"
for name in xz icu4j jna jna-platform batik-css batik-util batik-i18n batik-gui-util sac commons-jxpath servlet-api geronimo-annotation-1.3-spec atinject-jsr330-api; do
	add "/usr/share/java/$name.jar"
done
for jar in target/bundles/*.jar "$JAR"; do add "$jar"; done

cat > "$CONF/config.ini" <<INI
osgi.bundles=${bundles#,}
osgi.bundles.defaultStartLevel=4
osgi.framework=file:$(ls $PLUGINS/org.eclipse.osgi_*.jar)
eclipse.application=org.eclipse.ui.ide.workbench
INI

launch=(java -jar $PLUGINS/org.eclipse.equinox.launcher_1.6.400.jar -configuration "$CONF" -data "$PWD/target/workbench/workspace" -consoleLog -clean -nosplash)
if [ -z "$DISPLAY" ]; then exec xvfb-run -a "${launch[@]}"; else exec "${launch[@]}"; fi
