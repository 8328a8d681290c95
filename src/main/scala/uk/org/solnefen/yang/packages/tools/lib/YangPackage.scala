/*
 * Internal data model for YANG package.
 * 
 */

package uk.org.solnefen.yang.packages.tools.lib

import upickle.default.ReadWriter
import upickle.implicits.key
import PkgNameWriter.given
import PkgVersionWriter.given

/** format for transport */
case class YangPackage (
    name: PkgName, version: PkgVersion, timestamp: String = "", organization: String = "", contact: String = "", 
    description: String = "", reference: String = "", complete: Boolean = true,
    includes:Includes = Includes(), excludes: Excludes = Excludes(),  
    @key("mandatory-features") mandatoryFeatures: MandatoryFeatures = MandatoryFeatures(),
    @key("mounts") mountedPackages: Seq[MountedPackages] = Nil) derives ReadWriter
