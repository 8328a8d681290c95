/*
 * Parses YAML-free YANG module text into a tree of YangStmt nodes, each a keyword, an optional
 * argument (empty string when absent) and nested child statements.
 */
package uk.org.solnefen.yang.packages.tools.lib

import fastparse._
import fastparse.MultiLineWhitespace.given
import scala.io.Source

case class YangStmt(keyword: String, argument: String, children: Seq[YangStmt])

object ApproximateYangParser {
  def keyword[$: P]: P[String] = CharsWhile(c => !c.isWhitespace && !";{}".contains(c)).!
  /**
   * Quoted arguments use ~~ so whitespace inside is kept, end at the first matching quote and may
   * be empty.
   */
  def argument[$: P]: P[String] = "\"" ~~ CharsWhile(_ != '"', 0).! ~~ "\"" | "'" ~~ CharsWhile(_ != '\'', 0).! ~~ "'" | keyword
  /**
   * A semicolon ends a leaf with no children, while braces recurse into zero or more child
   * statements.
   */
  def statement[$: P]: P[YangStmt] = (keyword ~ argument.? ~ (";".!.map(_ => Nil) | "{" ~ statement.rep ~ "}"))
    .map({
      case (keyword, arg, children) => YangStmt(keyword, arg.getOrElse(""), children)
    })

  def parseYangFile(filename: String): YangStmt = {
    val input = scala.util.Using.resource(Source.fromFile(filename))(_.mkString)
    // The get call throws when the text does not parse as a statement.
    fastparse.parse(input, statement(using _)).get.value
  }

}
