package uk.org.solnefen.yang.packages.tools.lib

import upickle.default.ReadWriter
import upickle.implicits.key
import ModuleVersionWriter.given

/**
  *  Represents a YANG module that can be imported, but for which no implementation is
  *  provided.
  */
case class ImportOnlyModule(
    name: ModuleName = "",
    version: ModuleVersion,
    `replaces-version`: Seq[ModuleVersion] = Nil,
    @key("location") locations: Seq[String] = Nil,
    @key("submodule") subModules: Seq[SubModule] = Nil
) derives ReadWriter
