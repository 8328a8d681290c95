/*
 * Stores a ModuleVersion in uPickle JSON as a bare string, built from toString and read back
 * through ModuleVersion(str).
 */
package uk.org.solnefen.yang.packages.tools.lib

import upickle.default.*

/**
 * Bring the given in with ModuleVersionWriter.given, because a wildcard import skips givens.
 */
object ModuleVersionWriter:

  /** uPickle ReadWriter instance */
  given ModuleVersionWrite: ReadWriter[ModuleVersion] =
    upickle.default.readwriter[String].bimap[ModuleVersion](
      moduleVersion => moduleVersion.toString,
      str => ModuleVersion(str)
    )
