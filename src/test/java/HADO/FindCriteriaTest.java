package HADO;

import static org.junit.Assert.*;

import MiriRix.ADOException;
import MiriRix.ADORecordset;
import java.io.File;
import org.junit.Before;
import org.junit.Test;

/** Filter, Find and Sort criteria (HADO.find) over a recordset built without a database. */
public class FindCriteriaTest {
    ADORecordset rs;

    @Before public void setUp() throws Exception {
        rs = new HADO.NoConnectADO.Recordset();
        rs.getFields().Append("id", 3, 4);
        rs.getFields().Append("name", 200, 20);
        rs.setCursorType(3);
        rs.setLockType(3);
        rs.Open((String) null);
        String[][] rows = {{"1", "one"}, {"2", "two"}, {"3", "three"}, {"10", "ten"}};
        for (String[] row : rows) {
            rs.AddNew(new Object[] {"id", "name"}, row);
            rs.Update();
        }
    }

    String ids() throws ADOException {
        StringBuilder sb = new StringBuilder();
        rs.MoveFirst();
        while (!rs.getEof()) {
            sb.append(rs.getFields().Item("id").getValue()).append(' ');
            rs.MoveNext();
        }
        return sb.toString().trim();
    }

    @Test public void andBindsTighterThanOrAndParenthesesRegroup() throws Exception {
        rs.setFilter("id > 2 OR name = 'one' AND id = 5");
        assertEquals("3 10", ids());
        rs.setFilter("(id > 2 OR name = 'one') AND id < 5");
        assertEquals("1 3", ids());
    }

    @Test public void likeMatchesWildcardIgnoringCase() throws Exception {
        rs.setFilter("name LIKE 'T*'");
        assertEquals("2 3 10", ids());
    }

    @Test public void numbersSortAsNumbers() throws Exception {
        rs.setSort("id desc");
        assertEquals("10 3 2 1", ids());
    }

    @Test public void findStopsOnMatchOrRunsToEof() throws Exception {
        rs.MoveFirst();
        rs.Find("name = 'three'");
        assertEquals("3", rs.getFields().Item("id").getValue());
        rs.Find("name = 'nobody'");
        assertTrue(rs.getEof());
        rs.MoveFirst();
        rs.Find("name = 'nobody'", 9, 1);
        assertTrue(rs.getEof() && !rs.getBof());
    }

    @Test public void sortAndFindPassRowsHiddenByFilter() throws Exception {
        rs.setFilter("id <> 2");
        rs.setSort("id desc");
        assertEquals("10 3 1", ids());
        rs.setFilter("id <> 3");
        rs.MoveFirst();
        rs.Find("name = 'three'");
        assertTrue(rs.getEof());
    }

    @Test public void updateTakesOneFieldWithAPlainValueOrNull() throws Exception {
        rs.MoveFirst();
        rs.Update("name", "uno");
        assertEquals("uno", rs.getFields().Item("name").getValue());
        rs.Update("name", null);
        assertNull(rs.getFields().Item("name").getValue());
    }

    @Test public void xmlFileReopensColumnsWhoseNamesOverlap() throws Exception {
        ADORecordset people = new HADO.NoConnectADO.Recordset();
        people.getFields().Append("nickname", 200, 20);
        people.getFields().Append("name", 200, 20);
        people.setCursorType(3);
        people.setLockType(3);
        people.Open((String) null);
        people.AddNew(new Object[] {"nickname", "name"}, new Object[] {"Bo", "Robert"});
        people.Update();
        File f = File.createTempFile("people", ".xml");
        f.delete();
        people.Save(f.getPath(), 1);
        ADORecordset back = new HADO.NoConnectADO.Recordset();
        back.setCursorType(3);
        back.Open(f.getPath());
        f.delete();
        back.MoveFirst();
        assertEquals("Robert", back.getFields().Item("name").getValue());
        assertEquals("Bo", back.getFields().Item("nickname").getValue());
    }

    @Test public void pageRecordsetClonesAFileOpenedWithoutConnection() throws Exception {
        File f = File.createTempFile("criteria", ".rs");
        f.delete();
        rs.Save(f.getPath());
        VALROREX.RECORDSET page = new VALROREX.RECORDSET();
        page.Open(f.getPath());
        VALROREX.RECORDSET copy = page.Clone();
        f.delete();
        assertEquals(4, copy.recordset.getRecordCount());
    }

    @Test(expected = ADOException.class) public void malformedCriteriaIsRefused() throws Exception {
        rs.setFilter("id >");
    }
}
