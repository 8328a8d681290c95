/*
 * Reads, checks, resolves and writes YANG package definitions stored as JSON instance-data
 * documents, and turns resolved packages into a YANG library. Helper parses a package from a file
 * or an HTTP response, requiring a fixed format version and a package wrapper. The YangPackage
 * extension validates mandatory features and resolves a package against its already-resolved
 * included packages, merging their features, modules and import-only modules with its own includes
 * and excludes. Included packages must therefore be resolved before the package that includes
 * them. A ResolvedPackage can be expanded back into a package, written as bare JSON, or converted
 * into a YangLibrary whose content id is derived from its own JSON.
 */
package uk.org.solnefen.yang.packages.tools.lib

import upickle.default._
import os.Path
import uk.org.solnefen.yang.packages.tools.lib.library.YangLibrary
import Helper._

object Helper {

  extension (seq: Seq[?]) {
    /**
     * Groups equal elements and keeps each value that occurs more than once, reported once; for
     * example Seq("a:x", "b:y", "a:x") gives "a:x".
     */
    def duplicates: Iterable[Any] = seq.groupBy(identity).filter(_._2.size > 1).keys
    def hasDuplicates: Boolean = seq.duplicates.nonEmpty
  }

  /**
   * Any failure, whether I/O, JSON parsing or a failed require, is rethrown as a plain Exception
   * that names only the file path.
   */
  def readPkgFile(file: Path): YangPackage = {
    try {
      val data = os.read(file)
      val pkgInstData = read[PkgDataSet](data)
      // The format version must equal the one that writeToFile stamps, so files this code writes
      // can be read back.
      require(pkgInstData.instanceDataSet.formatVersion == "2022-01-20")
      require(pkgInstData.instanceDataSet.contentData.isInstanceOf[PackageWrapper])
      pkgInstData.instanceDataSet.contentData.pkg
    } catch {
      case ex: Exception =>
        throw new Exception("Error reading package file " + file.toString())
    }
  }

  /**
   * Returns None for a non-200 status and for any exception, including parse and require failures,
   * so callers cannot tell a network error from bad content.
   */
  def fetchPkgFile(url: String): Option[YangPackage] = {
    try {
      val response = requests.get(url)
      if (response.statusCode == 200) {
        val data = response.text()
        val pkgInstData = read[PkgDataSet](data)
        require(pkgInstData.instanceDataSet.formatVersion == "2022-01-20")
        require(pkgInstData.instanceDataSet.contentData.isInstanceOf[PackageWrapper])
        Some(pkgInstData.instanceDataSet.contentData.pkg)
      } else {
        None
      }
    } catch {
      case ex: Exception =>
        None
    }
  }

}

/**
 * Only errors decide success; any number of warnings still counts as a success.
 */
case class ValidationResult(warnings: Seq[String], errors: Seq[String]) {
  def isSuccess: Boolean = errors.isEmpty

  def isFailure: Boolean = errors.nonEmpty
}

extension (yp: YangPackage) {

  def validate: ValidationResult = {
    val warnings = Seq.newBuilder[String]
    val errors   = Seq.newBuilder[String]

    // Scoped features must have the form "module:feature"
    def validateScopedFeature(scopedFeature: String, incExcl: String) = {
      // Java's split drops trailing empty strings: "m:f" gives two parts and passes, "f" and "m:"
      // give one part and fail, and "a:b:c" gives three and fails.
      scopedFeature.split(":") match
        case Array(modName, feature) => // OK
        case _ => errors += "Invalid 'mandatory-feature/" + incExcl + "' feature name syntax for '" + scopedFeature + "'"
    }

    yp.mandatoryFeatures.includes.foreach(f => validateScopedFeature(f, "include"))
    yp.mandatoryFeatures.excludes.foreach(f => validateScopedFeature(f, "exclude"))

    if (yp.mandatoryFeatures.includes.hasDuplicates) {
      yp.mandatoryFeatures.includes.duplicates.foreach(f => warnings += "Feature " + f + " is duplicated in mandatory-features/includes")
    }

    if (yp.mandatoryFeatures.excludes.hasDuplicates) {
      yp.mandatoryFeatures.excludes.duplicates.foreach(f => warnings += "Feature " + f + " is duplicated in mandatory-features/excludes")
    }

    // A feature listed in both includes and excludes is an error rather than a warning.
    yp.mandatoryFeatures.includes.intersect(yp.mandatoryFeatures.excludes).foreach { f =>
      errors += "Feature " + f + " is both included and excluded"
    }

    ValidationResult(warnings.result(), errors.result())
  }

  def writeToFile(file: Path): Unit = {

    // Stamps the same format version that readPkgFile requires and wraps the package in
    // PackageWrapper, matching the reader's checks.
    def instanceData: PkgDataSet = {
      PkgDataSet(
        PkgInstanceDataSet(
          yp.name.toString,
          "2022-01-20",
          "YANG Package definition",
          "",
          "",
          "",
          PackageWrapper(
            yp
          )
        )
      )
    }

    val data = write(instanceData, indent = 2)
    // os.write.over replaces any existing file at the path.
    os.write.over(file, data)
  }

  /**
   * Repeats validate's duplicate and overlap checks but not the scoped-name syntax check; only
   * errors affect the result, and the included packages' resolved features, modules and refs are
   * merged with this package's own lists.
   */
  def resolve(pkgCache: YangPkgCache, resPkgCache: ResolvedPkgCache, locations: Seq[String], incResolvedPkgs: Seq[ResolvedPackage]): Option[ResolvedPackage] = {

    val warnings = Seq.newBuilder[String]
    val errors   = Seq.newBuilder[String]

    if (yp.mandatoryFeatures.includes.hasDuplicates) {
      yp.mandatoryFeatures.includes.duplicates.foreach(f => warnings += "Feature " + f + " is duplicated in mandatory-features/includes")
    }

    if (yp.mandatoryFeatures.excludes.hasDuplicates) {
      yp.mandatoryFeatures.excludes.duplicates.foreach(f => warnings += "Feature " + f + " is duplicated in mandatory-features/excludes")
    }

    yp.mandatoryFeatures.includes.intersect(yp.mandatoryFeatures.excludes).foreach { f =>
      errors += "Feature " + f + " is both included and excluded"
    }

    // Work out mandatory features
    val incFeaturesFromIncPkgs = Set[String]() ++ incResolvedPkgs.flatMap(p => p.allMandatoryFeatures)

    // Check for unnecessary excludes
    val unnecessaryExcludes = yp.mandatoryFeatures.excludes.toSet -- incFeaturesFromIncPkgs
    // For example, if included packages supply {a:x} and excludes is [b:y], then b:y is reported
    // because nothing included it.
    if (!unnecessaryExcludes.isEmpty) {
      unnecessaryExcludes foreach { f =>
        warnings += "Excluded feature " + f + " is not included by any sub-package"
      }
    }

    // For example, inherited {a:x, b:y} plus includes [c:z] minus excludes [b:y] gives {a:x, c:z}.
    val mandatoryFeatures = (incFeaturesFromIncPkgs ++ yp.mandatoryFeatures.includes) -- yp.mandatoryFeatures.excludes

    // Work out modules
    val modules = (incResolvedPkgs.flatMap(p => p.modules.values).groupBy(m => m.name) ++ yp.includes.modules.map(m => m.name -> Seq(m))) -- yp.excludes.modules

    // Work out included packages
    val includedPkgs = incResolvedPkgs.map(p => p.toPkgRef).toSet ++ incResolvedPkgs.flatMap(p => p.includedPkgs)

    // If there are multiple revisions of the same module, only one revision is kept;
    // modules of that same revision have their locations merged.
    val resolvedModules = modules.map { (modName, mods) =>
      // mods holds either the entries gathered from included packages or, when this package
      // includes the module itself, only its own entry, because the map above lets own includes
      // replace inherited ones by name.
      if (mods.size == 1) {
        modName -> mods.head
      } else {
        // Multiple revisions of the same module, select latest revision
        val sorted = mods.sortBy(m => m.version)
        // The kept entry is the head of the ascending sort, the version that sorts first under the
        // version type's ordering.
        val latest = sorted.head
        // If two included packages list the same module at that version, with locations [l1] and
        // [l1, l2], the result keeps one entry with [l1, l2].
        val sameVersionMods = mods.filter(m => m.version == latest.version)
        if (sameVersionMods.size > 1) {
          // Multiple entries for the same version of the same module
          val mergedLocations = sameVersionMods.flatMap(m => m.locations).distinct
          val mergedModule = latest.copy(locations = mergedLocations)
          modName -> mergedModule
        } else {
          modName -> latest
        }
      }
    }

    // Merge the import-only modules of the included packages, combining their locations
    var importOnlyMap = Map[(ModuleName, ModuleVersion), ImportOnlyModule]()
    // Keyed by name and version, so different versions of one module coexist, while repeats of the
    // same version merge locations and keep the later entry's other fields.
    incResolvedPkgs.foreach(p =>
      p.importOnlyModules.values.foreach(iom =>
        importOnlyMap.contains(iom.name, iom.version) match
          case true =>
            val existingLocs = importOnlyMap((iom.name, iom.version)).locations
            val newLocs = (existingLocs ++ iom.locations).distinct
            importOnlyMap = importOnlyMap + ((iom.name, iom.version) -> iom.copy(locations = newLocs))
          case false => importOnlyMap = importOnlyMap + ((iom.name, iom.version) -> iom)
      )
    )
    // Own includes replace merged entries with the same name and version outright, locations
    // included.
    importOnlyMap = importOnlyMap ++ yp.includes.importOnlyModules.map(iom => (iom.name, iom.version) -> iom)
    // Excludes match by name only, so every version of an excluded module is removed.
    val importOnlyModules = importOnlyMap.filterNot { case ((name, ver), iom) => yp.excludes.importOnlyModules.contains(name) }

    val resPkg = ResolvedPackage(
      YangPackageRef(yp.name, yp.version, locations),
      includedPkgs,
      mandatoryFeatures,
      resolvedModules,
      importOnlyModules
    )
    // The package resolves only when no feature is both included and excluded.
    if (errors.result().isEmpty) Some(resPkg) else None
  }

}

extension (rp: ResolvedPackage) {

  def toPkgRef: YangPackageRef = YangPackageRef(rp.yangPkg.name, rp.yangPkg.version)

  /**
   * Modules and import-only modules are sorted by name; included package refs come from a set, so
   * their order follows the set.
   */
  def toExpandedPkg: YangPackage = {
    YangPackage(
      rp.yangPkg.name.resolvedName,
      rp.yangPkg.version,
      description = "Resolved YANG Package definition",
      includes = Includes(
        rp.includedPkgs.toSeq,
        rp.modules.values.toSeq.sortBy(m => m.name),
        rp.importOnlyModules.values.toSeq.sortBy(m => m.name)
      ),
      mandatoryFeatures = MandatoryFeatures(
        rp.allMandatoryFeatures.toSeq
      )
    )
  }

  /**
   * Writes the ResolvedPackage as bare JSON without the instance-data wrapper;
   * readResolvedPkgFromFile reads this form.
   */
  def writeToFile(file: Path): Unit = {
    val data = write(rp, indent = 2)
    os.write.over(file, data)
  }

  def toYangLibrary: YangLibrary = {

    // The version string is passed as both the second and third arguments.
    def toLibSubModule(sub: SubModule): library.SubModule = library.SubModule(
      sub.name,
      sub.version.toString,
      sub.version.toString,
      sub.locations
    )

    // Map each module name to the mandatory features of that module
    val mod2featuresMap = rp.allMandatoryFeatures.map(f => {
      // Every mandatory feature must have exactly one colon, as validate checks; otherwise this
      // pattern throws a MatchError.
      val Array(moduleName, feature) = f.split(":")
      moduleName -> feature
    }).groupMap(_._1)(_._2).withDefaultValue(List())

    // A module with no mandatory features gets an empty list through the map's default value.
    val modules = rp.modules.values.map(mod => {
      library.Module(
        mod.name,
        mod.version.toString,
        mod.version.toString,
        "",
        mod.locations,
        mod.subModules.map(sub => toLibSubModule(sub)),
        mod2featuresMap(mod.name).toSeq
      )
    })

    val importOnlyModules = rp.importOnlyModules.values.map(iom => {
      library.ImportOnlyModule(
        iom.name,
        iom.version.toString,
        iom.version.toString,
        "",
        iom.locations,
        iom.subModules.map(sub => toLibSubModule(sub))
      )
    })

    val moduleSet = library.ModuleSet(
      "Package " + rp.yangPkg.name + "@" + rp.yangPkg.version.toString,
      modules.toSeq,
      importOnlyModules.toSeq
    )

    // The schema refers to the module set by name, so the two names must match; both use the same
    // package name and version.
    val schema = library.Schema(
      "Package " + rp.yangPkg.name + "@" + rp.yangPkg.version.toString,
      Seq(moduleSet.name)
    )

    val tempYL = YangLibrary(
      Seq(moduleSet),
      Seq(schema)
    )

    // The content id is derived from the hash of the compact, key-sorted JSON form
    val json = write(tempYL, -1, false, true)
    // String.hashCode is a 32-bit Int, so the id has at most eight hex digits; it is computed
    // before contentId is set on the copy.
    val cs = json.hashCode().toHexString
    tempYL.copy(contentId = cs)
  }

}

extension (yl: library.YangLibrary) {

  def writeToFile(file: Path): Unit = {

    // Names the instance data after the first schema, so it needs at least one schema;
    // toYangLibrary always supplies exactly one.
    def instanceData: library.PkgDataSet = {
      library.PkgDataSet(
        library.PkgInstanceDataSet(
          yl.schemas.head.name,
          "2022-01-20",
          "YANG Package definition",
          "",
          "",
          "",
          library.LibraryWrapper(yl)
        )
      )
    }

    val data = write(instanceData, indent = 2)
    os.write.over(file, data)
  }

}

/**
 * Reads the bare JSON form, with no format-version check.
 */
def readResolvedPkgFromFile(file: Path): ResolvedPackage = {
  read[ResolvedPackage](os.read(file))
}
