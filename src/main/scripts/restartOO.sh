#!/bin/bash
# Starts the conversion office on 127.0.0.1:8100 unless one already listens there.
(exec 3<>/dev/tcp/127.0.0.1/8100) 2>/dev/null && exit 0
soffice --headless --invisible --nologo --norestore --nodefault "-env:UserInstallation=file:///tmp/office-8100" \
  "--accept=socket,host=127.0.0.1,port=8100;urp;StarOffice.ServiceManager" >/dev/null 2>&1 &
