/*
 * Stores a PkgVersion in uPickle JSON as a bare string, written with toString and read back
 * through PkgVersion(str).
 */
package uk.org.solnefen.yang.packages.tools.lib

import upickle.default.*

/**
 * Bring the given in with PkgVersionWriter.given, because a wildcard import skips givens.
 */
object PkgVersionWriter:

  /** uPickle ReadWriter instance */
  given PkgVersionWrite: ReadWriter[PkgVersion] =
    upickle.default.readwriter[String].bimap[PkgVersion](
      pkgVersion => pkgVersion.toString,
      str => PkgVersion(str)
    )
