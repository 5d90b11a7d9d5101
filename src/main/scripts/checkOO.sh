#!/bin/sh
# Lists the running office processes; OOConvService.isOORunning looks for "soffice" in the output.
ps -e -o comm | grep soffice
