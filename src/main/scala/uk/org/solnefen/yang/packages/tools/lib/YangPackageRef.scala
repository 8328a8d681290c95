package uk.org.solnefen.yang.packages.tools.lib

import PkgNameWriter.given
import PkgVersionWriter.given

// The locations are serialised under the singular key "location".
case class YangPackageRef(name: PkgName, version: PkgVersion, @upickle.implicits.key("location") locations: Seq[String] = Nil) derives upickle.default.ReadWriter
