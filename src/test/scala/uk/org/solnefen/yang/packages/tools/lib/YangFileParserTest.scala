/*
 * Parses a small module into a YangStmt tree, covering unquoted, double-quoted and single-quoted
 * arguments, a multi-line string and nested blocks. A second test checks that a missing closing
 * brace makes the parse fail.
 */
package uk.org.solnefen.yang.packages.tools.lib

import org.junit.jupiter.api.Test
import org.junit.jupiter.api.Assertions.*

class YangFileParserTest {

  val module = """module example-m {
  yang-version 1.1;
  namespace "urn:example:m";
  prefix 'm';
  rpc reset {
    description "Resets the
      device.";
    input {
      leaf address { type inet:ip-address; }
    }
  }
}
"""

  @Test def parsesStatementTree(): Unit = {
    val file = os.temp.dir() / "example-m.yang"
    os.write(file, module)
    val leaf = YangStmt("leaf", "address", Seq(YangStmt("type", "inet:ip-address", Nil)))
    // Quotes are removed, the multi-line description keeps its newline and indentation verbatim,
    // and input, having no argument, gets "".
    assertEquals(YangStmt("module", "example-m", Seq(
      YangStmt("yang-version", "1.1", Nil),
      YangStmt("namespace", "urn:example:m", Nil),
      YangStmt("prefix", "m", Nil),
      YangStmt("rpc", "reset", Seq(
        YangStmt("description", "Resets the\n      device.", Nil),
        YangStmt("input", "", Seq(leaf)))))),
      ApproximateYangParser.parseYangFile(file.toString))
  }

  @Test def missingCloseBraceThrows(): Unit = {
    val file = os.temp.dir() / "broken.yang"
    // Trimming and then dropping one character removes the module's closing brace.
    os.write(file, module.trim.dropRight(1))
    assertThrows(classOf[Exception], () => ApproximateYangParser.parseYangFile(file.toString))
  }

}
