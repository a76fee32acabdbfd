#!/bin/sh
# Starts the page server in the foreground ("sh start-server.sh &" puts it in the background).
# HOME is the folder of this script: it holds classes/, lib/, properties/, servlets/ and logs/.
# The connector tools add --with-xitami to the java line, so the class name stays last on it.
HOME_DIR=$(cd "$(dirname "$0")" && pwd)
cd "$HOME_DIR"
java -Duser.language=en -Duser.country=US -Djava.locale.providers=COMPAT,CLDR -cp "$HOME_DIR/classes:$HOME_DIR/lib/*" servlet.http.HttpServer
