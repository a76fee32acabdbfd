package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import halc.datatype.halctype;

import java.io.File;
import java.util.TimeZone;

import object.buildin.response;

import org.junit.After;
import org.junit.Test;

import util.hash.HalcHashtable;

/**
 * Runs JScript blocks through AspScriptEngine as the page parser hands them over (reportWarning,
 * close, setContext, flush) and reads what Response.Write wrote to the offline page file.
 */
public class JScriptEngineTest {

  private File outFile;

  /** The page's side of the engine: only the Response object is there. */
  static class Page implements PageContext {
    response resp;
    Page(response resp) { this.resp = resp; }
    public Object lookupObject(String id) { return id.equalsIgnoreCase("Response") ? resp : null; }
    /** Stands for the page's other engine: answers every call with its name and arguments. */
    public halctype callMethod(int e, String name, halctype[] p, boolean m) {
      halctype r = new halctype();
      r.type = 12;
      r.s = name + "(" + p[0].s + "," + p[1].d + ")";
      return r;
    }
    public void setDefaultLanguage(String lang) {}
    public boolean isAborted() { return false; }
    public boolean isBuffered() { return true; }
    public int addHtml(String html) { return 0; }
    public void createObject(String id, String progId) {}
    public Object lookupGlobal(String id) { return null; }
    public HalcHashtable getProgIds() { return null; }
    public boolean isCaseSensitive() { return true; }
    public void reset() {}
    public void handleInclude(String file) {}
    public void onPageEvent(int id, int pageIndex, String lang, String error) {}
    public void abort(String error) {}
    public void handlePage(int pageIndex) {}
    public void setGlobalFile(boolean globalFile) {}
    public void setCaseSensitive(boolean caseSensitive) {}
    public void setPageIndex(int pageIndex) {}
    public void setAborted(boolean aborted) {}
    public void handleEvent(String lang) {}
    public void loadProgIds(HalcHashtable progIds) {}
  }

  private AspScriptEngine engine;

  private String run(String source) throws Exception {
    outFile = File.createTempFile("jscript", ".html");
    response resp = new response(outFile.getPath());
    resp.LC = new admin.LogContent();
    engine = new AspScriptEngine();
    engine.setContext(new Page(resp));
    engine.reportWarning(source, 0, 0, "test.asp"); // the page parser counts lines from 0
    engine.close();
    engine.flush();
    resp.HtmlFile.close();
    return new String(java.nio.file.Files.readAllBytes(outFile.toPath()), "ISO-8859-1");
  }

  @After
  public void cleanUp() {
    if (outFile != null)
      outFile.delete();
  }

  @Test
  public void runsAJScriptPage() throws Exception {
    String out = run(
        "function add(a, b) { return a + b; }\n"
        + "var o = new Object(); o.name = 'abc'; o.n = 2;\n"
        + "var a = new Array(3, 4, 5); a[1] = 9;\n"
        + "var s = 'Hello World';\n"
        + "Response.Write(add(o.name, o.n) + ';' + a.join('-') + ';' + s.toUpperCase() + s.indexOf('World'));\n"
        + "Response.Write(';' + Math.max(3, 7) + Math.floor(2.7));\n"
        + "var t = 0; for (var p in o) t++;\n"
        + "switch (o.n) { case 1: Response.Write(';one'); break; case 2: Response.Write(';two'); break; default: Response.Write(';other'); }\n"
        + "var d = new Date(2000, 0, 15);\n"
        + "Response.Write(';' + t + ';' + d.getFullYear() + ';' + s.replace(/o+/g, '0'));\n");
    assertEquals("abc2;3-9-5;HELLO WORLD6;72;two;2;2000;Hell0 W0rld", out);
  }

  @Test
  public void reportsASyntaxErrorWithItsLineAndRunsNothing() throws Exception {
    String out = run("Response.Write('first');\nvar b = (2 + ;\n");
    assertTrue(out, out.contains("compilation error"));
    assertTrue(out, out.contains("test.asp,  line 2"));
    assertFalse(out, out.contains("first"));
  }

  @Test
  public void countsALineBreakRightAfterABlockCommentsFirstCharacter() throws Exception {
    String out = run("/* \n */\nvar b = (2 + ;\n");
    assertTrue(out, out.contains("test.asp,  line 3"));
  }

  @Test
  public void reportsABlockCommentThatIsNeverClosed() throws Exception {
    String out = run("Response.Write('first');\n/* never closed\n");
    assertTrue(out, out.contains("Expected '*/'"));
  }

  @Test
  public void objectsKeepTheirIdentityThroughComparisonsAndLogicalOperators() throws Exception {
    String out = run(
        "var o = new Object(); o.name = 'n'; var p = o, r = new Object(); var a = new Array(1); var b = a;\n"
        + "Response.Write((o == p) + ',' + (o != p) + ',' + (o === p) + ',' + (o !== p) + ',' + (a == b) + ',' + (a != b) + ',' + (o == r));\n"
        + "var x = true && o, y = o || null; Response.Write(';' + x.name + y.name);\n");
    assertEquals("true,false,true,false,true,false,false;nn", out);
  }

  @Test
  public void nullNaNAndArrayOperandsFollowTheOperatorRules() throws Exception {
    String out = run(
        "var n = null, m = null, x = 7, a = new Array(1, 2); var y = n++, z = m--; x %= null;\n"
        + "Response.Write(y + ',' + n + ',' + z + ',' + m + ',' + isNaN(x) + ',' + isNaN((0/0) / 0) + ',' + (a == '1,2'));\n"
        + "try { var o = null; o.p[0]; } catch (e) { Response.Write(';' + e.number); }\n");
    assertEquals("0,1,0,-1,true,true,true;6000", out);
  }

  @Test
  public void loopsHonourBreakAndContinue() throws Exception {
    String out = run(
        "for (var i = 0; i < 10; i++) { if (i == 1) continue; if (i == 4) break; Response.Write('' + i); }\n"
        + "var j = 0; while (true) { j++; if (j > 3) break; if (j == 2) continue; Response.Write('w' + j); }\n"
        + "var k = 0; do { k++; } while (k < 5); Response.Write('d' + k);\n"
        + "if (k > 9) Response.Write('big'); else if (k > 4) Response.Write('mid'); else Response.Write('small');\n");
    assertEquals("023w1w3d5mid", out);
  }

  @Test
  public void continueGoesToTheLoopsTestThroughDoLoopsAndSwitches() throws Exception {
    String out = run(
        "var k = 0, s = ''; do { k++; if (k == 2) continue; s += k; } while (k < 4); Response.Write(s);\n"
        + "var m = 0; do { m++; if (m < 9) continue; } while (m < 3); Response.Write(';' + m + ';');\n"
        + "for (var i = 0; i < 3; i++) { switch (i) { case 1: continue; default: Response.Write(i); } Response.Write('.'); }\n"
        + "outer: for (i = 0; i < 2; i++) for (var j = 0; j < 3; j++) { switch (j) { case 1: continue outer; } Response.Write('' + i + j); }\n");
    assertEquals("134;3;0.2.0010", out);
  }

  @Test
  public void switchFallsThroughAndLabelsReachTheOuterLoop() throws Exception {
    String out = run(
        "for (var n = 1; n <= 3; n++) switch (n) { case 1: Response.Write('a'); case 2: Response.Write('b'); break; default: Response.Write('c'); }\n"
        + "outer: for (var i = 0; i < 3; i++) for (var j = 0; j < 3; j++) { if (j == 1) continue outer; if (i == 2) break outer; Response.Write('' + i + j); }\n"
        + "var o = new Object(); o.v = 5; with (o) Response.Write(';' + v);\n");
    assertEquals("abbc0010;5", out);
  }

  @Test
  public void shortCircuitsAndConditionalsSkipTheUntakenSide() throws Exception {
    String out = run(
        "var n = 0; function bump() { n++; return true; }\n"
        + "var x = false && bump(); var y = true || bump(); var z = n > 0 ? bump() : 'no';\n"
        + "Response.Write(x + ',' + y + ',' + z + ',' + n + ',' + (true && 'r') + ',' + (0 || 'l'));\n");
    assertEquals("false,true,no,0,r,l", out);
  }

  @Test
  public void callsGoBothWaysBetweenTheEngines() throws Exception {
    assertEquals("VbFunc(x,2.0)", run("function f(a, b) { return a * 10 + b; }\n"
        + "Response.Write(VbFunc('x', 2));\n"));
    halctype a = new halctype();
    a.type = 7;
    a.d = 2;
    halctype b = new halctype();
    b.type = 7;
    b.d = 3;
    assertEquals(23.0, engine.invoke("f", new halctype[] {a, b}, true).d, 0.0);
  }

  @Test
  public void aFunctionObjectGetsTheTextOfAStringArgument() throws Exception {
    assertEquals("hello!;hello", run("var f = new Function('a', 'return a + \"!\";'); var s = 'hello';\n"
        + "Response.Write(f(s) + ';' + s);\n"));
  }

  @Test
  public void tryCatchesAThrownValueAndARunTimeError() throws Exception {
    String out = run(
        "try { Response.Write('a'); throw 'boom'; Response.Write('never'); } catch (e) { Response.Write(';' + e); }\n"
        + "try { Response.Write(';b'); } catch (e) { Response.Write('never'); }\n"
        + "try { try { throw 1; } catch (x) { throw x + 1; } } catch (y) { Response.Write(';' + y); }\n"
        + "try { var u = null; u.f(); Response.Write('never'); } catch (err) { Response.Write(';' + (err instanceof Error)); }\n"
        + "Response.Write(';end');\n");
    assertEquals("a;boom;b;2;true;end", out);
  }

  @Test
  public void conditionalCompilationKeepsOnlyTheTakenBranch() throws Exception {
    String out = run(
        "@set @v = 5\n"
        + "@if (@v >= 5) Response.Write('a'); @if (@v == 1) Response.Write('x'); @else Response.Write('b'); @end @elif (@v > 1) Response.Write('y');\n"
        + "@else Response.Write('z'); @end\n"
        + "@if (@v < 5) @set @w = 1 @end @if (@w) Response.Write('x'); @end\n"
        + "Response.Write('c');\n");
    assertEquals("abc", out);
  }

  @Test
  public void arraysGrowSliceSortAndEnumerate() throws Exception {
    String out = run(
        "var a = new Array(1, 2, 3); a.length = 5; a[4] = 'x'; a.n = 'p'; a['k'] = 'v';\n"
        + "Response.Write(a.join(',') + ';' + a.slice(-2).join(',') + ';' + a.n);\n"
        + "function cmp(x, y) { return x - y; }\n"
        + "var b = new Array(10, 9, 1); var c = b.slice(0); c.sort(cmp);\n"
        + "var s = new Array(4); s[1] = 'b'; s[3] = 'a'; s.sort();\n"
        + "var e = new Enumerator(c); var t = ''; for (; !e.atEnd(); e.moveNext()) t += e.item() + ' ';\n"
        + "Response.Write(';' + t + ';' + s.join(','));\n");
    assertEquals("1,2,3,,x;,x;p;1 9 10 ;a,b,,", out);
  }

  @Test
  public void anEnumeratorGivesAPropertySetTwiceItsLastValue() throws Exception {
    assertEquals("1,2,new,", run("var a = new Array(1, 2); a.x = 'old'; a.x = 'new';\n"
        + "var e = new Enumerator(a); for (; !e.atEnd(); e.moveNext()) Response.Write(e.item() + ',');\n"));
  }

  @Test
  public void numbersAndEscapesConvertWhole() throws Exception {
    assertEquals("100000000;50%-1A",
        run("var n = new Number(4294967296); Response.Write(n.toString(16) + ';' + unescape('50%-1%41'));\n"));
  }

  @Test
  public void vbArraySetItemWritesTheElementThatGetItemReads() throws Exception {
    JsArray vb = new JsArray(new ScriptGlobals(null), VariantConverter.fromIntArray(new int[] {1, 2}), null);
    vb.invokeM("setItem", new halctype[] {number(1), number(0), number(7)});
    assertEquals(7.0, vb.invokeM("getItem", new halctype[] {number(1), number(0)}).d, 0.0);
  }

  private static halctype number(double d) {
    return VariantConverter.fromNumber(d, (byte) 7);
  }

  @Test
  public void regExpsAndStringsKeepFlagsGroupsAndBounds() throws Exception {
    String out = run(
        "var r = /a/; r.compile('B', 'i'); var o = new Object(); o[1.5] = 'h';\n"
        + "Response.Write(r.test('b') + ',' + /[A-Z]/i.test('abc') + ',' + 'aba'.replace(/(a)(b)\\1/, 'z')\n"
        + "  + 'abb'.replace(/(a)(b)\\1/, 'z') + ',' + 'a1b'.replace(/\\d*/g, '') + ',' + 'abc'.substring(5) + ',' + o['1.5']);\n");
    assertEquals("true,true,zabb,ab,,h", out);
  }

  @Test
  public void aNestedConditionalInASkippedBranchStaysSkipped() throws Exception {
    String out = run("@if (true) Response.Write('a'); @else @if (true) Response.Write('x'); @end Response.Write('y'); @end\n"
        + "Response.Write('c');\n");
    assertEquals("ac", out);
  }

  @Test
  public void aCaughtRunTimeErrorCallsAScriptFunctionProperty() throws Exception {
    assertEquals("ok", run("function ok() { return 'ok'; }\n"
        + "try { var u = null; u.f(); } catch (e) { e.g = ok; Response.Write(e.g()); }\n"));
  }

  @Test
  public void dateUtcTakesOneArgumentInItsListForm() throws Exception {
    assertEquals(946684800000.0, new ScriptGlobals(null).dateObject.invokeM("UTC", new halctype[] {number(2000)}).d, 0.0);
  }

  @Test
  public void theArrayFormTakesANullArgumentArray() throws Exception {
    ScriptGlobals globals = new ScriptGlobals(null);
    assertEquals(" ", globals.stringObject.invokeM("fromCharCode", (halctype[]) null).s);
    assertEquals(globals.dateObject.invokeM("UTC", new halctype[0]).d, globals.dateObject.invokeM("UTC", (halctype[]) null).d, 0.0);
  }

  @Test
  public void aLocalDateTakesTheOffsetInForceOnItsOwnDay() throws Exception {
    TimeZone zone = TimeZone.getDefault();
    TimeZone.setDefault(TimeZone.getTimeZone("America/New_York"));
    try {
      assertEquals("953571600000;1270224000000",
          run("Response.Write(new Date(2000, 2, 20, 12, 0, 0).getTime() + ';' + new Date(2010, 3, 2, 12, 0, 0).getTime());\n"));
      TimeZone.setDefault(TimeZone.getTimeZone("Europe/London"));
      assertEquals("0;1", run("Response.Write(new Date(null).getTime() + ';' + new Date(null).getHours());\n"));
    } finally {
      TimeZone.setDefault(zone);
    }
  }

  @Test
  public void aFunctionListsTheSamePropertyNamesOnEachCall() throws Exception {
    JsFunction date = new ScriptGlobals(null).dateObject;
    assertEquals(java.util.Arrays.asList(date.getPropNames()), java.util.Arrays.asList(date.getPropNames()));
  }

  @Test
  public void aHalfHourZoneEastOfUtcBorrowsTheHourBeforeMidnight() throws Exception {
    TimeZone zone = TimeZone.getDefault();
    TimeZone.setDefault(TimeZone.getTimeZone("Asia/Kolkata"));
    try {
      assertEquals("23;947893200000",
          run("var d = new Date(2000, 0, 15, 5, 10, 0); Response.Write(d.getUTCHours() + ';' + d.getTime());\n"));
    } finally {
      TimeZone.setDefault(zone);
    }
  }

  @Test
  public void datesWrittenYearFirstWithDashesParse() throws Exception {
    String out = run("Response.Write(new Date('1999-12-31').getFullYear() + ';' + (Date.parse('1999-12-31 10:30') == Date.parse('12/31/1999 10:30'))"
        + " + ';' + new Date('12-31-1999').getDate());\n");
    assertEquals("1999;true;31", out);
  }

  @Test
  public void aDateBeforeTheRangeIsNaNAsOneAfterIt() throws Exception {
    assertEquals("NaN;NaN;false",
        run("Response.Write(new Date(300000, 0, 1).getTime() + ';' + new Date(-300000, 0, 1).getTime() + ';' + isNaN(new Date(-200000, 0, 1).getTime()));\n"));
  }
}
