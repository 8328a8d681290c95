/*
 * Round-trips a package through its JSON file and checks that reading fails on non-JSON text or
 * another format-version. It also checks that validate sorts feature faults into warnings and
 * errors.
 */
package uk.org.solnefen.yang.packages.tools.lib

import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Assertions.*

class PackageFileTest {

  val pkg = YangPackage(PkgName("example-pkg"), PkgVersion("1.0.0"),
    includes = Includes(modules = Seq(Module("ex-a", ModuleVersion("2024-01-01"), Seq("http://example.com/ex-a.yang")))),
    mandatoryFeatures = MandatoryFeatures(Seq("ex-a:f1")))

  @Test def writeThenReadGivesSamePackage(): Unit = {
    val file = os.temp.dir() / "pkg.json"
    pkg.writeToFile(file)
    assertEquals(pkg, Helper.readPkgFile(file))
  }

  @Test def otherFormatVersionOrNonJsonFails(): Unit = {
    val file = os.temp.dir() / "pkg.json"
    pkg.writeToFile(file)
    val json = ujson.read(os.read(file))
    // Only format-version is changed, so the failure must come from that check; the message names
    // just the file.
    json("ietf-yang-instance-data:instance-data-set")("format-version") = "2018-01-01"
    os.write.over(file, json.render())
    val otherVersion = assertThrows(classOf[Exception], () => Helper.readPkgFile(file))
    assertEquals("Error reading package file " + file, otherVersion.getMessage)
    os.write.over(file, "not json")
    assertThrows(classOf[Exception], () => Helper.readPkgFile(file))
  }

  @Test def validateReportsFeatureFaults(): Unit = {
    assertEquals(ValidationResult(Nil, Nil), pkg.validate)
    // The included features are "mod:" (empty feature part) and ex-a:f1 twice, and ex-a:f1 is also
    // excluded. The duplicate gives a warning, while the bad syntax and the include/exclude clash
    // give errors, in that order.
    val bad = pkg.copy(mandatoryFeatures = MandatoryFeatures(Seq("mod:", "ex-a:f1", "ex-a:f1"), Seq("ex-a:f1")))
    val result = bad.validate
    assertEquals(Seq("Feature ex-a:f1 is duplicated in mandatory-features/includes"), result.warnings)
    assertEquals(Seq("Invalid 'mandatory-feature/include' feature name syntax for 'mod:'",
      "Feature ex-a:f1 is both included and excluded"), result.errors)
  }

}
