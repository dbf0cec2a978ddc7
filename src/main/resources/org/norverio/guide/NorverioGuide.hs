<?xml version="1.0" encoding="UTF-8"?>
<!DOCTYPE helpset PUBLIC "-//Sun Microsystems Inc.//DTD JavaHelp HelpSet Version 2.0//EN" "http://java.sun.com/products/javahelp/helpset_2_0.dtd">
<helpset version="2.0">
  <title>Norverio uputstvo</title>
  <maps>
    <homeID>top</homeID>
    <mapref location="NorverioGuideMap.jhm"/>
  </maps>
  <view>
    <name>TOC</name>
    <label>Sadržaj</label>
    <type>javax.help.TOCView</type>
    <data>NorverioGuideTOC.xml</data>
  </view>
</helpset>
