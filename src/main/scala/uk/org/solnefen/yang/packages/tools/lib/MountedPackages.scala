/*
 * Describes a record of package references mounted at one path, with parent references, readable
 * and writable through upickle.
 */
package uk.org.solnefen.yang.packages.tools.lib

import upickle.default.ReadWriter
import upickle.implicits.key

/**
 * JSON uses the hyphenated keys; each field defaults to empty, so a missing key reads back as
 * empty.
 */
case class MountedPackages(
    @key("mount-path") mountPath: String = "",
    @key("package") packages : Seq[MountedPackageRef] = Seq(),
    @key("parent-reference") parentReferences : Seq[String] = Seq()
) derives ReadWriter
