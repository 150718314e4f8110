<?xml version="1.0" encoding="UTF-8"?>
<!DOCTYPE helpset PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN" "http://java.sun.com/products/javahelp/helpset_2_0.dtd">
<!-- The help pages of the screens, shared by both generations; HelpLoader loads this set by default. -->
<helpset version="2.0">
  <title>Help</title>
  <maps>
    <homeID>gui:program_tree</homeID>
    <mapref location="../Map.jhm"/>
  </maps>
</helpset>
