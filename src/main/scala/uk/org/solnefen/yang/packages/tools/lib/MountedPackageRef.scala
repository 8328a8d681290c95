/*
 * Describes a package reference by name and version, with optional locations and replaced
 * packages, that upickle can read and write.
 */
package uk.org.solnefen.yang.packages.tools.lib

import upickle.default.*
import upickle.implicits.key

import PkgNameWriter.given
import PkgVersionWriter.given

/**
 * Both lists default to empty, so input without the "location" or "replace-package" keys still
 * reads.
 */
case class MountedPackageRef(name: PkgName, version: PkgVersion, @key("location") locations: Seq[String] = Nil,
    @key("replaces-package") replacesPackages: Seq[PkgName] = Nil) derives ReadWriter
