/*
 * Stores a PkgName in uPickle JSON as a bare string, written with toString and read back through
 * PkgName(str).
 */
package uk.org.solnefen.yang.packages.tools.lib

import upickle.default.*

/**
 * Bring the given in with PkgNameWriter.given, because a wildcard import skips givens.
 */
object PkgNameWriter:

  /** uPickle ReadWriter instance */
  given PkgNameWrite: ReadWriter[PkgName] =
    upickle.default.readwriter[String].bimap[PkgName](
      pkgName => pkgName.toString,
      str => PkgName(str)
    )
