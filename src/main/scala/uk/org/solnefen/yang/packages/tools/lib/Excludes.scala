/*
 * Two lists of module names, read and written as JSON under the keys "module" and
 * "import-only-module".
 */
package uk.org.solnefen.yang.packages.tools.lib

import upickle.default.ReadWriter
import upickle.implicits.key

/**
 * Both lists default to empty, so either key may be missing from input.
 */
case class Excludes (
  @key("module") modules: Seq[ModuleName] = Nil,
  @key("import-only-module") importOnlyModules: Seq[ModuleName] = Nil
) derives ReadWriter
