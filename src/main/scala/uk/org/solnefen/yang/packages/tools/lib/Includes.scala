/*
 * Reads and writes package, module and import-only-module lists as JSON through upickle.
 */
package uk.org.solnefen.yang.packages.tools.lib

/**
 * Each field uses its annotated JSON key, and a missing key reads as an empty sequence.
 */
case class Includes (
  @upickle.implicits.key("package") packages : Seq[YangPackageRef] = Seq(),
  @upickle.implicits.key("module") modules : Seq[Module] = Seq(),
  @upickle.implicits.key("import-only-module") importOnlyModules : Seq[ImportOnlyModule] = Seq()
) derives upickle.default.ReadWriter
