/*
 * A submodule's name, version and locations, converted to and from upickle data.
 */
package uk.org.solnefen.yang.packages.tools.lib

import upickle.default.ReadWriter
import upickle.implicits.key
import ModuleVersionWriter.given

/**
 * Locations are stored under the key "location"; a missing name or location list reads as empty.
 */
case class SubModule(
  name: SubModuleName = "",
  version: ModuleVersion,
  @key("location") locations: Seq[String] = Nil) derives ReadWriter
