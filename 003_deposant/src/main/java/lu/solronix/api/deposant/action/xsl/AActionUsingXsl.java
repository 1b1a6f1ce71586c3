/*
 * Base for workflow actions that depend on an XSL stylesheet. It declares the XSL and MAPPING
 * space entries and, before execution, checks that XSL names an existing regular file. The actual
 * work is left to subclasses through executeLight.
 */
package lu.solronix.api.deposant.action.xsl;

import java.io.File;

import lu.solronix.api.deposant.action.AAction;
import lu.solronix.services.workflow.Entry;
import lu.solronix.services.workflow.EntryImpl;
import lu.solronix.services.workflow.InvalidTaskParameterException;
import lu.solronix.services.workflow.Space;
import lu.solronix.services.workflow.WorkflowExecutionException;
import lu.solronix.services.workflow.WorkflowInterruptedException;
import lu.efile.jca.tasks.TaskHelper;

public abstract class AActionUsingXsl  extends AAction
{

  public static final Entry XSL = new EntryImpl("XSL");
  public static final Entry MAPPING = new EntryImpl("MAPPING");


  @Override
  public void validate(Space space) throws InvalidTaskParameterException
  {
      // Parent checks run first, then the XSL entry must be present before its value is cast and
      // read.
      super.validate(space);
      TaskHelper.assertSpaceEntriesExist(getClass(), space, new Entry[] { XSL });
      String xslPathName = (String) space.read(XSL);
      File xsl = new File(xslPathName);
      
      // Both tests are needed: a directory passes exists() but fails isFile().
      if ( ! (xsl.exists() && xsl.isFile())  )
      {
        throw new InvalidTaskParameterException("The XSL file " + xsl.getAbsolutePath() + " doesn't exist!");
      }
    }
  
  @Override
  public abstract void executeLight(Space paramSpace) throws WorkflowExecutionException, WorkflowInterruptedException;
}
