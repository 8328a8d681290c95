/*
 * Resolves top-pkg from two included packages, base and ext, and checks how their modules,
 * import-only modules and mandatory features merge. It also checks that the resolved cache
 * persists to disk, and covers the expanded package and YANG library outputs. Included packages
 * are resolved first and handed to resolve already resolved. Both caches sit under one temp dir
 * created with the test instance.
 */
package uk.org.solnefen.yang.packages.tools.lib

import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Assertions.*
import upickle.default.read

class ResolveTest {

  val dir = os.temp.dir()
  val pkgCache = YangPkgCache(dir / "packages")
  val resPkgCache = ResolvedPkgCache(dir / "resolved")

  def module(name: String, version: String, location: String) = Module(name, ModuleVersion(version), Seq(location))
  def importOnly(name: String, version: String, location: String) = ImportOnlyModule(name, ModuleVersion(version), locations = Seq(location))

  /**
   * base and ext overlap on purpose: m-a differs in version, while m-b and io have the same
   * version at different locations.
   */
  val base = YangPackage(PkgName("base-pkg"), PkgVersion("1.0.0"),
    includes = Includes(
      modules = Seq(module("m-a", "1.0.0", "a1"), module("m-b", "2024-01-01", "b1")),
      importOnlyModules = Seq(importOnly("io", "2020-01-01", "i1"))),
    mandatoryFeatures = MandatoryFeatures(Seq("m-a:f1")))
  val ext = YangPackage(PkgName("ext-pkg"), PkgVersion("2.0.0"),
    includes = Includes(
      modules = Seq(module("m-a", "2.0.0", "a2"), module("m-b", "2024-01-01", "b2"), module("m-c", "1.0.0", "c")),
      importOnlyModules = Seq(importOnly("io", "2020-01-01", "i2"), importOnly("io-gone", "2021-01-01", "g"))),
    mandatoryFeatures = MandatoryFeatures(Seq("m-c:f3", "m-a:f2")))
  /**
   * top drops module m-c and import-only io-gone, adds feature m-b:f4 and removes m-a:f2.
   */
  val top = YangPackage(PkgName("top-pkg"), PkgVersion("1.0.0"),
    includes = Includes(packages = Seq(YangPackageRef(base.name, base.version), YangPackageRef(ext.name, ext.version))),
    excludes = Excludes(Seq("m-c"), Seq("io-gone")),
    mandatoryFeatures = MandatoryFeatures(Seq("m-b:f4"), Seq("m-a:f2")))

  def resolved(yp: YangPackage, included: ResolvedPackage*): ResolvedPackage =
    // Uses no extra locations; get fails the test if resolve gives None.
    yp.resolve(pkgCache, resPkgCache, Nil, included).get

  val resTop = resolved(top, resolved(base), resolved(ext))

  @Test def resolveMergesIncludedPackages(): Unit = {
    assertEquals(Set(YangPackageRef(base.name, base.version), YangPackageRef(ext.name, ext.version)), resTop.includedPkgs)
    // m-a:f2 is gone through top's exclude, but m-c:f3 stays even though module m-c is excluded.
    assertEquals(Set("m-a:f1", "m-c:f3", "m-b:f4"), resTop.allMandatoryFeatures)
    assertEquals(Set("m-a", "m-b"), resTop.modules.keySet)
    // The newer m-a 2.0.0 from ext wins and keeps only its own location a2.
    assertEquals(module("m-a", "2.0.0", "a2"), resTop.modules("m-a"))
    // Both packages give the same m-b version, so one entry holds both locations in include order.
    assertEquals(Seq("b1", "b2"), resTop.modules("m-b").locations)
    // Import-only modules are keyed by name and version; io merges its locations, and io-gone is
    // excluded.
    assertEquals(Map(("io", ModuleVersion("2020-01-01")) -> importOnly("io", "2020-01-01", "i1").copy(locations = Seq("i1", "i2"))),
      resTop.importOnlyModules)
  }

  @Test def resolvedCacheReadsBackFromDisk(): Unit = {
    resPkgCache.put(resTop)
    val fresh = ResolvedPkgCache(dir / "resolved")
    // A new cache over the same dir reads top back from disk; base was never put, so it misses.
    assertEquals(Some(resTop), fresh.get(YangPackageRef(top.name, top.version)))
    assertEquals(None, fresh.get(YangPackageRef(base.name, base.version)))
  }

  @Test def expandedPackageListsModulesByName(): Unit = {
    val expanded = resTop.toExpandedPkg
    // The expanded package takes the name of the original with -resolved appended.
    assertEquals(PkgName("top-pkg-resolved"), expanded.name)
    assertEquals(Seq("m-a", "m-b"), expanded.includes.modules.map(_.name))
    assertEquals(resTop.allMandatoryFeatures, expanded.mandatoryFeatures.includes.toSet)
  }

  @Test def yangLibraryCarriesFeaturesAndContentId(): Unit = {
    val lib = resTop.toYangLibrary
    val moduleSet = lib.moduleSets.head
    assertEquals("Package top-pkg@1.0.0", moduleSet.name)
    assertEquals(Seq(library.Schema("Package top-pkg@1.0.0", Seq(moduleSet.name))), lib.schemas)
    // Features are grouped per module with the module prefix removed; m-c:f3 has no entry because
    // m-c is not among the modules.
    assertEquals(Map("m-a" -> Seq("f1"), "m-b" -> Seq("f4")), moduleSet.modules.map(m => m.name -> m.features).toMap)
    val changed = resTop.copy(modules = resTop.modules.updated("m-b", module("m-b", "2025-01-01", "b1")))
    // Changing only m-b's version must change the content id.
    assertNotEquals(lib.contentId, changed.toYangLibrary.contentId)
    val file = dir / "library.json"
    lib.writeToFile(file)
    assertEquals(lib, read[library.PkgDataSet](os.read(file)).instanceDataSet.contentData.lib)
    // A standard library document holding only a datastore must still parse, with every other list
    // left empty.
    val standard = """{"ietf-yang-instance-data:instance-data-set": {"content-data": {"ietf-yang-library:yang-library":
      {"datastore": [{"name": "ietf-datastores:running", "schema": "s"}]}}}}"""
    assertEquals(Seq(library.Datastore("ietf-datastores:running", "s")),
      read[library.PkgDataSet](standard).instanceDataSet.contentData.lib.datastores)
  }

}
