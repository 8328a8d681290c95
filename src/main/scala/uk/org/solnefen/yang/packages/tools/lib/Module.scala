/*
 * Holds one module's description as a record that upickle reads and writes, storing locations and
 * submodules under singular keys.
 */
package uk.org.solnefen.yang.packages.tools.lib

import upickle.implicits.key

import ModuleVersionWriter.given

/**
 * Only version lacks a default, so upickle needs it when reading; a missing name or list falls
 * back to empty.
 */
case class Module(
                   name: ModuleName = "",
                   version: ModuleVersion,
                   @key("location") locations: Seq[String] = Nil,
                   @key("submodule") subModules: Seq[SubModule] = Nil,
                 ) derives upickle.default.ReadWriter
