package uk.org.solnefen.yang.packages.tools.lib

import upickle.default._;
import upickle.implicits.key;

// Top-level JSON wrapper; the package is stored under its instance-data key
case class PackageWrapper(@key("ietf-yang-package-instance:package") pkg: YangPackage) derives ReadWriter;
