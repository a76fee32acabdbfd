package HADO.AccessADO;

import MiriRix.ADOException;
import MiriRix.ADORecordset;
import HADO.HConnection;
import java.sql.CallableStatement;
import java.sql.DatabaseMetaData;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

import unnamed.DataBlock;
import unnamed.ItemQueue;

public class Access_Recordset implements ADORecordset
{
  public long    cursorLocation     =-1;
  public long    recordPosition     =-1;   //raised by an insert, lowered by a delete
  public boolean bof                =false;
  public boolean eof                =false;
  public long    AbsolutePage_return=0;
  public long    AbsolutePage_get   =1;
  public long    cursorType         =0;    //2: dynamic, 3: static
  public long    lockType           =1;    //4: batch optimistic
  public long    editMode           =0;    //1: edit, 2: add, 4: deleted
  public String  sourceName         ="";
  public CallableStatement callableStatement=null;
  public String  tableName          =null;
  public int[]   rowStatus          =null;
  public ResultSet resultSet        =null;
  public HConnection d_Connection   =null;
  public Access_Fields fields       =null;
  public int     openOptions;
  public Vector  keyFieldSets       =null; //fdSet entries used as the key of a dynamic cursor
  public boolean firstFetch         =true;
  public int     affectedRows       =-1;   //rows affected by the last executeUpdate()
  public boolean undoable           =true;
  public int     deletedCount       =0;
  public Vector  dataBlocks         =null;
  public Vector  objectBlocks       =null;
  public CURSORLIB CursorLib        =null;
  public boolean updatable          =true;
  public long    RecordCount        =0;

  /**
   * Writes the pending edit (editMode 1) or the pending new record (editMode 2)
   * to the database and keeps the cursor's oid list in step.
   */
  public int DMSQLSetPos_2() throws ADOException
  {
    int RowNumber =0;
    PreparedStatement t=null;

    switch((int)editMode)
    {
      case 1:
      {
        int nullKey=0;
        StringBuffer SelectStat=new StringBuffer();
        SelectStat.append("UPDATE ");
        SelectStat.append(tableName);
        SelectStat.append(" SET ");
        int Count=0;
        int fdsiz=fields.Count;
        for(int loop=0;loop<fdsiz;loop++)
        {
          if(fields.Field[loop].modified)
          {
            Count++;
            String s_field=fields.Field[loop].columnName;
            SelectStat.append("\"");
            SelectStat.append(s_field);
            SelectStat.append("\"=");
            SelectStat.append("?");
            if(loop!=fdsiz-1)
              SelectStat.append(",");
          }
        }
        // With nothing modified there is no UPDATE. This return skips the flag reset at the end of
        // the method.
        if(Count==0)
        {
          return 0;
        }
        int slen=SelectStat.length();
        // A trailing comma remains when the last modified field is not the last field. For
        // example, with fields a, b, c and only a modified, the text is "a"=?, and the comma
        // becomes a space.
        if(SelectStat.charAt(slen-1)==',')//means there is a last ','
          SelectStat.setCharAt(slen-1,' ');

        SelectStat.append(" WHERE  ");

        if(CursorLib.Is_Key_cursorlib)
        {
          if(cursorType==2&&!firstFetch)
          {
            int vSize=keyFieldSets.size();
            for(int loop=0;loop<vSize;loop++)
            {
              String s_field=((fdSet)keyFieldSets.elementAt(loop)).Name;

              if(loop!=0)
                SelectStat.append(" And ");

              SelectStat.append(new StringBuffer("\"").append(s_field).append("\"").append(" =? ").toString());
            }
          }
          else
          {
            int vSize=CursorLib.vColname.size();
            for(int loop=0;loop<vSize;loop++)
            {
              if(loop!=0)
                SelectStat.append(" And ");

              String s_field=(String)CursorLib.vColname.elementAt(loop);
              int at=Tools.findField(fields,s_field);
              if(fields.Field[at].originalValue==null)
              {
                nullKey=1;
                SelectStat.append(new StringBuffer("\"").append(CursorLib.vColname.elementAt(loop))
                        .append("\"").append(" is null ").toString());
              }
              else
              {
                nullKey=0;
                SelectStat.append(new StringBuffer("\"").append(CursorLib.vColname.elementAt(loop))
                        .append("\"").append(" =? ").toString());
              }
            }
          }
        }
        else
        {
          boolean searchable=false;
          int cond=0;
          for(int loop=0;loop<fdsiz;loop++)
          {
            Access_Field fe=fields.Field[loop];
            int attr=fe.dataType;
            // Types 128, 204, 205 and 201 are held as blocks, as in the ItemQueue branch below,
            // and are never used as WHERE conditions.
            if(attr!=128&&attr!=204&&attr!=205&&attr!=201)
            {
              searchable=true;
              if(cond!=0)
                SelectStat.append(" And ");

              SelectStat.append(new StringBuffer("\"").append(fe.columnName).append("\"").toString());
              // Matching is on the value read before the edit. A null original value becomes "is
              // null", which has no placeholder.
              if(fe.originalValue!=null)
              {
                SelectStat.append("= ? ");
              }
              else
              {
                SelectStat.append(" is null ");
              }
              cond++;
            }
          }
          if(!searchable)
          {
            throw new ADOException(-2147467260,"The query is not updateable because it contains no searchable columns to use as a hopeful key.");
          }
        }

        try
        {
          t=d_Connection.connection.prepareStatement(SelectStat.toString());
          configureStatement(t);
          if(CursorLib.Is_Key_cursorlib)
          {
            if(cursorType==2)
            {
              bindCursorValues(t,Count,false,fields);
            }
            else if(nullKey==0)
            {
              bindCursorParams(t,Count,false);
            }
          }
          else
          {
            bindFields(t,Count);
          }
          int updated=t.executeUpdate();
          t.close();
          // Zero rows means the row no longer matched its original values, so values are rolled
          // back and the oid node is left as it was. The break also skips the block cleanup below,
          // but not the flag reset after the switch.
          if(updated==0)
          {
            for(int k=0;k<fields.Count;k++)
            {
              fields.Field[k].value=fields.Field[k].originalValue;
            }
            break;
          }

          // Dynamic cursors keep no oid list for edits, so oidSize stays 0 and CurrentOidNode is
          // not replaced for them.
          int oidSize=0;
          if(cursorType!=2)
          {
            oidSize=((Vector)CursorLib.CurrentOidNode.Oid).size();
          }
          Vector OIDVector;
          if(cursorType!=3&&CursorLib.Is_Key_cursorlib)
          {
            OIDVector=new Vector(oidSize);
            int vSize=CursorLib.vColname.size();
            for(int loop=0;loop<vSize;loop++)
            {
              try
              {
                OIDVector.addElement((String)fields.getField((String)CursorLib.vColname.elementAt(loop)).getValue());
              }
              catch(ADOException e)
              {
                // If a key column cannot be read from fields, the old oid entry at the same
                // position is kept.
                OIDVector.addElement(((Vector)CursorLib.CurrentOidNode.Oid).elementAt(loop));
              }
            }
          }
          else
          {
            int fieldCount=fields.Count;
            Vector extraOid=new Vector();
            if(cursorType!=2)
            {
              // This copies the oid entries from index fieldCount-1 up to oidSize-1. For example,
              // with 3 fields and 5 oid entries it copies entries 2, 3 and 4, which are appended
              // after the 3 new field values.
              for(int k=fieldCount-1;k<oidSize;k++)
              {
                extraOid.addElement(((Vector)CursorLib.CurrentOidNode.Oid).elementAt(k));
              }
            }
            OIDVector=new Vector();
            for(int loop=0;loop<fieldCount;loop++)
            {
              int dataType=fields.Field[loop].dataType;
              Object ai_Obj;
              if(dataType!=201&&dataType!=205&&dataType!=128&&dataType!=204)
              {
                ai_Obj=fields.Field[loop].value;
                // The original value now becomes the new value, so that a later update or delete
                // matches the row as it is stored.
                fields.Field[loop].originalValue=fields.Field[loop].value;
              }
              else
              {
                ItemQueue queue=new ItemQueue();
                queue.blocks=fields.Field[loop].blocks;
                queue.length=fields.Field[loop].blockLength;
                ai_Obj=queue;
              }
              OIDVector.addElement(ai_Obj);
            }
            for(int k=0;k<extraOid.size();k++)
            {
              OIDVector.addElement(extraOid.elementAt(k));
            }
          }
          if(cursorType!=2)
          {
            CursorLib.CurrentOidNode.Oid=OIDVector;
          }
        }
        catch(SQLException se)
        {
          // On failure the pending edit is dropped by clearing every modified flag before the
          // error is raised.
          int t1=fields.Count;
          for(int k=0;k<t1;k++)
          {
            fields.Field[k].modified=false;
          }
          try
          {
            if(t!=null)
            {
              t.close();
            }
          }
          catch(SQLException e){}
          throwSqlError(se);
        }
        if(objectBlocks!=null)
        {
          objectBlocks.removeAllElements();
          objectBlocks=null;
        }
        if(dataBlocks!=null)
        {
          dataBlocks.removeAllElements();
          dataBlocks=null;
        }
        break;
      }
      case 2:
      {
        int Count=0;
        StringBuffer SelectStat=new StringBuffer("Insert Into ");
        int fdsiz=fields.Count;
        SelectStat.append(new StringBuffer(String.valueOf(tableName)).append("(").toString());
        for(int loop=0;loop<fdsiz;loop++)
        {
          Access_Field fe=fields.Field[loop];
          if(fe.modified)
          {
            if(Count!=0)
              SelectStat.append(",");
            SelectStat.append("\"");
            SelectStat.append(fe.columnName);
            SelectStat.append("\"");
            Count++;
          }
        }

        // With no modified field, no INSERT is run and RowNumber stays 0, so no oid node is added.
        if(Count!=0)
        {
          SelectStat.append(") Values(");
          // Count counts down the placeholders. For example, 3 gives "?,?,?)".
          for(;Count!=0;Count--)
          {
            if(Count!=1)
              SelectStat.append("?,");
            else
              SelectStat.append("?)");
          }

          try
          {
            t=d_Connection.connection.prepareStatement(SelectStat.toString());
            // The parameters must be bound in the same order as the column list above.
            BindParam_Onetb(fields,t);
            RowNumber=t.executeUpdate();
            t.close();
          }
          catch(SQLException e)
          {
            for(int k=0;k<fdsiz;k++)
              fields.Field[k].modified=false;

            if(t!=null)
            {
              try
              {
                t.close();
              }
              catch(SQLException e1){}
            }

            throwSqlError(e);
          }
        }

        // Dynamic cursors keep no local oid list, so an inserted row is not appended for them.
        if(RowNumber!=0&&cursorType!=2)
        {
          int vSize=CursorLib.vColname.size();

          if(CursorLib.Is_Key_cursorlib)
          {
            ResultSet i_ResultSet=null;
            ResultSet keyResult=null;
            try
            {
              DatabaseMetaData t_metaData=d_Connection.dbma;
              for(int k=0;k<vSize;k++)
              {
                String colname=(String)CursorLib.vColname.elementAt(k);
                i_ResultSet=t_metaData.getColumns(null,null,tableName,colname);
                while(i_ResultSet.next())
                {
                  String metaName=i_ResultSet.getString(4);//column name
                  String colrestrain=i_ResultSet.getString(18);//IS_NULLABLE
                  //a non-nullable key column left empty is read back from the table
                  if(metaName.equalsIgnoreCase(colname)&&colrestrain.equals("NO")
                     &&((Access_Field)fields.Item(colname)).value==null)
                  {
                    // Every row of the column is read and each one overwrites the field, so the
                    // field ends up with the value from the last row returned.
                    StringBuffer constrain=new StringBuffer(new StringBuffer("SELECT ")
                            .append(colname).append(" FROM ").append(tableName).toString());
                    PreparedStatement t1=d_Connection.connection.prepareStatement(constrain.toString());
                    keyResult=t1.executeQuery();
                    while(keyResult.next())
                    {
                      fields.Item(colname).setValue(keyResult.getString(1));
                    }
                    if(t1!=null)
                    {
                      t1.close();
                    }
                    keyResult.close();
                  }
                }
                i_ResultSet.close();
              }
            }
            catch(SQLException se)
            {
              try
              {
                if(i_ResultSet!=null) {i_ResultSet.close();}
                if(keyResult!=null){keyResult.close();}
              }
              catch(SQLException e1){}
            }
          }

          Vector OIDVector=new Vector();
          if(cursorType!=3&&CursorLib.Is_Key_cursorlib)
          {
            for(int loop=0;loop<vSize;loop++)
            {
              int bi_Key=Tools.findRecordsetField(this,(String)CursorLib.vColname.elementAt(loop));
              Object ai_Obj;
              if(bi_Key!=-1)
              {
                int dataType=fields.Field[bi_Key].dataType;
                if(dataType!=201&&dataType!=205&&dataType!=128&&dataType!=204)
                {
                  ai_Obj=fields.Field[bi_Key].value;
                  fields.Field[bi_Key].originalValue=fields.Field[bi_Key].value;
                }
                else
                {
                  // Block-typed key columns store the newBlocks vector itself as their oid entry.
                  ai_Obj=fields.Field[bi_Key].newBlocks;
                }
              }
              else
              {
                ai_Obj=null;
              }
              OIDVector.addElement(ai_Obj);
            }
          }
          else
          {
            for(int loop=0;loop<fdsiz;loop++)
            {
              int dataType=fields.Field[loop].dataType;
              Object ai_Obj;
              if(dataType!=201&&dataType!=205&&dataType!=128&&dataType!=204)
              {
                ai_Obj=fields.Field[loop].value;
                fields.Field[loop].originalValue=fields.Field[loop].value;
              }
              else
              {
                ItemQueue queue=new ItemQueue();
                queue.blocks=fields.Field[loop].newBlocks;
                queue.length=fields.Field[loop].blockLength;
                ai_Obj=queue;
              }
              OIDVector.addElement(ai_Obj);
            }
          }

          OIDNODE ob_Oid=new OIDNODE(OIDVector);

          if(ob_Oid!=null)
          {
            // Nodes never link to the sentinels: the first node has Prev null and the last has
            // Next null, while BOFOidNode.Next and EOFOidNode.Prev point at them. Only this
            // empty-list branch resets editMode and refreshes the stored and block state.
            if(CursorLib.BOFOidNode.Next==null)
            {
              CursorLib.BOFOidNode.Next=ob_Oid;
              CursorLib.EOFOidNode.Prev=ob_Oid;
              editMode=0;
              for(int k=0;k<fdsiz;k++)
              {
                fields.Field[k].stored=true;
                fields.Field[k].blocks=fields.Field[k].newBlocks;
                if(fields.Field[k].blocks!=null)
                {
                  fields.Field[k].blockLength=0;
                  int blockCount=fields.Field[k].blocks.size();
                  for(int m=0;m<blockCount;m++)
                  {
                    // blockLength is the sum of the block lengths. For example, blocks of 100 and
                    // 50 give 150, so emptyData is false.
                    fields.Field[k].blockLength+=
                                 (long)((DataBlock)fields.Field[k].blocks.elementAt(m)).length;
                  }
                  if(fields.Field[k].blockLength!=0)
                  {
                    fields.Field[k].emptyData=false;
                  }
                  else
                  {
                    fields.Field[k].emptyData=true;
                  }
                }
              }
            }
            else
            {
              // The new node is appended at the end and keeps Next as null.
              ob_Oid.Prev=CursorLib.EOFOidNode.Prev;
              CursorLib.EOFOidNode.Prev.Next=ob_Oid;
              CursorLib.EOFOidNode.Prev=ob_Oid;
            }
            CursorLib.CurrentOidNode=ob_Oid;
            RecordCount+=1;
            bof=false;
            eof=false;

            if(objectBlocks!=null)
            {
              objectBlocks.removeAllElements();
              objectBlocks=null;
            }

            if(dataBlocks!=null)
            {
              dataBlocks.removeAllElements();
              dataBlocks=null;
            }
            recordPosition+=1;
          }
        }
        break;
      }
      default:
        break;
    }

    // This reset runs after every path through the switch, including a failed match and an unknown
    // editMode.
    int noset=fields.Count;
    for(int k=0;k<noset;k++)
    {
      fields.Field[k].modified=false;
      fields.Field[k].newBlocks=null;
      fields.Field[k].newLength=0;
      fields.Field[k].touched=false;
    }

    return 0;
  }

  public void Delete() throws ADOException
  {
    checkOpen();
    if(!updatable)
    {
      throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
    }
    // Delete is accepted only when the recordset was opened with option -10.
    if(openOptions!=-10)
    {
      throw new ADOException(3251,"The operation requested by the application is not supported by the provider.");
    }

    PreparedStatement tmp=null;

    if(!bof&&!eof)
    {
      OIDNODE aX=CursorLib.CurrentOidNode;
      // For non-dynamic cursors, an empty list or a record already marked deleted has no current
      // record to delete.
      if(   (cursorType!=2)
         && ((CursorLib.BOFOidNode.Next==null)||(editMode==4)))
      {
        throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
      }

      // In batch mode the delete is only marked. A record added but not yet saved (editMode 2)
      // cannot be undone.
      if(lockType==4)//batch mode: the delete is only marked
      {
        if(editMode!=2)
        {
          saveValue();
        }
        else
        {
          undoable=false;
        }
        editMode=4;
        return;
      }

      saveSingle();
      int loop=0;
      StringBuffer s=new StringBuffer();
      int vSize=CursorLib.vColname.size();
      s.append(new StringBuffer("Delete from ").append(tableName).append(" Where ").toString());

      if(CursorLib.Is_Key_cursorlib)
      {
        boolean first=true;
        if(cursorType==2&&!firstFetch)
        {
          int vect_Size=keyFieldSets.size();
          while(loop<vect_Size)
          {
            if(!first)
            {
              s.append(" And ");
            }
            first=false;
            fdSet aField=(fdSet)keyFieldSets.elementAt(loop);
            String CandField=aField.Name;
            s.append(new StringBuffer("\"").append(CandField).append("\" = ?").toString());
            loop++;
            // Each pass overwrites aX.Oid, so after the loop it holds the last keyFieldSets entry,
            // and aX is what the dynamic-cursor bind below reads from.
            aX.Oid=aField;
          }
        }
        else
        {
          for(;loop<vSize;loop++)
          {
            if(!first)
            {
              s.append(" And ");
            }
            first=false;
            String CandField=(String)CursorLib.vColname.elementAt(loop);
            s.append(new StringBuffer("\"").append(CandField).append("\" = ?").toString());
          }
        }
      }
      else
      {
        boolean searchable=false;
        int tmp_affect=0;
        int vcSize=fields.Count;
        for(int k=0;k<vcSize;k++)
        {
          Access_Field FieldObj=fields.Field[k];
          Object tmp_v=FieldObj.value;
          int attr=FieldObj.dataType;
          if(attr!=128&&attr!=204&&attr!=205&&attr!=201)
          {
            searchable=true;
            if(tmp_affect!=0)
              s.append(" And ");

            s.append(new StringBuffer("\"").append(FieldObj.columnName).append("\"").toString());
            // For types other than 129, 8 and 200, an empty string counts as null. The value is
            // cast to String here, so it must be a String or null.
            if(attr!=129&&attr!=8&&attr!=200)
            {
              if(tmp_v!=null&&!((String)tmp_v).equals(""))
              {
                s.append("=? ");
              }
              else
              {
                s.append(" is null ");
              }
            }
            else if(tmp_v==null)
            {
              s.append(" is null ");
            }
            else
            {
              s.append("=? ");
            }
            tmp_affect++;
          }
        }
        if(!searchable)
        {
          throw new ADOException(-2147467260,"The query is not updateable because it contains no searchable columns to use as a hopeful key.");
        }
      }

      try
      {
        if(CursorLib.Is_Key_cursorlib)
        {
          tmp=d_Connection.connection.prepareStatement(s.toString());
          if(cursorType==2)
          {
            bindCursorValues(tmp,0,false,aX);
          }
          else
          {
            bindCursorParams(tmp,0,false);
          }
          affectedRows=tmp.executeUpdate();
          tmp.close();
          // When no row matched, values are rolled back and the method returns without marking the
          // record deleted or changing the counts.
          if(affectedRows==0)
          {
            for(int m=0;m<fields.Count;m++)
            {
              fields.Field[m].value=fields.Field[m].originalValue;
            }
            return;
          }
        }
        else
        {
          tmp=d_Connection.connection.prepareStatement(s.toString());
          bindFields(tmp,0);
          affectedRows=tmp.executeUpdate();
          tmp.close();
          if(affectedRows==0)
          {
            for(int m=0;m<fields.Count;m++)
            {
              fields.Field[m].value=fields.Field[m].originalValue;
            }
            return;
          }
        }
      }
      catch(SQLException se)
      {
        // A failed delete leaves the record not deleted.
        editMode=0;
        if(tmp!=null)
        {
          try
          {
            tmp.close();
          }
          catch(SQLException e){}
        }
        throwSqlError(se);
      }

      // The deleted row's oid node is not unlinked here. Dynamic cursors instead reset their query
      // and lower rowid.
      if(cursorType==2)
      {
        CursorLib.DynSQL=new StringBuffer("SELECT * FROM ").append(tableName).toString();
        CursorLib.name=CursorLib.DynSQL;
        CursorLib.rowid-=1;
      }
      else
      {
        RecordCount-=1;
        recordPosition-=1;
      }

      deletedCount++;
      editMode=4;
      return;
    }
    throw new ADOException(3021,"Either EOF or BOF is True, or the current record has bean deleted; the operation requested by the application requires a current record.");
  }

  public void Delete(long deletePage) throws ADOException
  {
    // deletePage is ignored, and only the current record is deleted.
    Delete();
  }

  /**
   * Unlinks the current oid node and moves the current node according to adAction
   * (20: first, 21: the following node, 22: the previous node, 23: last).
   */
  public int DeleteOidNode(int adAction)
  {
    int err=0;//1 when the removed node had neighbours on both sides

    OIDNODE obj=CursorLib.CurrentOidNode;
    if(obj==null)
    {
      return -1;
    }

    // Once the node is removed, the current position moves to the following node, or to the
    // previous one when the removed node was last. Removing the only node leaves the list empty
    // and the current node null.
    if((obj.Prev!=null)&&(obj.Next!=null))
    {
      obj.Prev.Next=obj.Next;
      obj.Next.Prev=obj.Prev;
      CursorLib.CurrentOidNode=obj.Next;
      err=1;
    }
    else if((obj.Prev==null)&&(obj.Next!=null))
    {
      obj.Next.Prev=null;
      CursorLib.CurrentOidNode=obj.Next;
      CursorLib.BOFOidNode.Next=obj.Next;
    }
    else if((obj.Prev!=null)&&(obj.Next==null))
    {
      obj.Prev.Next=null;
      CursorLib.CurrentOidNode=obj.Prev;
      CursorLib.EOFOidNode.Prev=obj.Prev;
      err=0;
    }
    else if((obj.Prev==null)&&(obj.Next==null))
    {
      CursorLib.CurrentOidNode=null;
      CursorLib.EOFOidNode.Prev=null;
      CursorLib.BOFOidNode.Next=null;
    }

    switch(adAction)
    {
      case 20:
        CursorLib.CurrentOidNode=CursorLib.BOFOidNode.Next;
        break;
      case 21:
        break;
      case 22:
        // The move back happens only when the removed node had both neighbours. In that case it
        // lands on the removed node's former Prev. If the removed node was the last, the branch
        // above already chose Prev.
        if(err==1)
          CursorLib.CurrentOidNode=CursorLib.CurrentOidNode.Prev;
        break;
      case 23:
        CursorLib.CurrentOidNode=CursorLib.EOFOidNode.Prev;
        break;
      default:
        // An unknown action returns -1 after the node has already been unlinked, and editMode is
        // left unchanged.
        return -1;
    }

    editMode=0;
    return 0;
  }
}
