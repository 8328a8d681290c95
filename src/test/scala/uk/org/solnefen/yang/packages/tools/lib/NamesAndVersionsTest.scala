/*
 * Pins the syntax rules for package names, package versions, module versions and YANG semver
 * strings, plus the sort order of module versions and numeric semver comparison.
 */
package uk.org.solnefen.yang.packages.tools.lib

import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Assertions.*

class NamesAndVersionsTest {

  @Test def badNamesAndVersionsAreRejected(): Unit = {
    assertThrows(classOf[IllegalArgumentException], () => PkgName("1-pkg"))
    assertThrows(classOf[IllegalArgumentException], () => PkgVersion("2024-01-01"))
    // This has the date shape but names no real day, and it is still rejected.
    assertThrows(classOf[IllegalArgumentException], () => ModuleVersion("2023-02-30"))
    assertThrows(classOf[IllegalArgumentException], () => ModuleVersion("1.0.0-beta"))
    assertThrows(classOf[IllegalArgumentException], () => YangSemver.parseSemver("1.0"))
  }

  @Test def moduleVersionsSortSemverFirstNewestFirst(): Unit = {
    val versions = Seq("2023-01-01", "1.0.0", "2024-01-01", "2.0.0").map(ModuleVersion(_))
    // Semver versions sort before dates, and each group is sorted newest first.
    assertEquals(Seq("2.0.0", "1.0.0", "2024-01-01", "2023-01-01").map(ModuleVersion(_)), versions.sorted)
  }

  @Test def semverParsesAndComparesNumerically(): Unit = {
    // Each optional suffix keeps its leading marker: _, - or +.
    assertEquals(YangSemver.ParsedSemver(1, 2, 3, Some("_non_compatible"), Some("-beta.1"), Some("+b7")),
      YangSemver.parseSemver("1.2.3_non_compatible-beta.1+b7"))
    assertTrue(YangSemver.compareSemver("1.0.0-beta.1", "1.0.0") < 0)
    // Components compare as numbers, so 9 < 10, where a string compare would put "1.9.0" after
    // "1.10.0".
    assertTrue(YangSemver.compareSemver("1.9.0", "1.10.0") < 0)
  }

}
