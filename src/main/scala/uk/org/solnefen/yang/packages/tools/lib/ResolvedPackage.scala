/*
 * Holds one resolved package record, serializable through upickle, with every collection
 * defaulting to empty so only the package reference is required.
 */
package uk.org.solnefen.yang.packages.tools.lib

import upickle.default.ReadWriter
import ModuleVersionWriter.given

/**
 * Import-only modules are keyed by name and version together, so one module name can appear under
 * several versions.
 */
case class ResolvedPackage(
    yangPkg: YangPackageRef,
    includedPkgs: Set[YangPackageRef] = Set(),
    allMandatoryFeatures: Set[ScopedFeature] = Set(),
    modules: Map[ModuleName, Module] = Map(),
    importOnlyModules: Map[(ModuleName, ModuleVersion), ImportOnlyModule] = Map()
) derives ReadWriter
