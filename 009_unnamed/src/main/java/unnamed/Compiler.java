package unnamed;

import halc.datatype.halctype;
import halc.exception.halcexcep;

/**
 * Compiler is an interface that provides the compiler generation methods.
 */
public interface Compiler {

    /**
     * Begin the compiler.
     */
    public void begin();


    /**
     * End the compiler.
     */
    public void end();


    /**
     * Report an error.
     */
    public void error( String err, int line, int col, String module );


    /**
     * Report a warning.
     */
    public void warning( String err, int line, int col, String module );


		/**
		 * Change the current scope.
		 */
    public Compiler enterScope( ScriptContext scope);



    /**
     * Setup for and make a function call.
     */
    public halctype callFunction( String fname, halctype[] args, boolean isMethod ) throws halcexcep;



    /**
     * Return the code emitted
     */
    public ObjectList getCode();

    /**
     * Return the scope depth
     */
    public int getDepth();

    /**
     * Return a reference to the current scope
     */
    public ScriptContext getScope();

    /**
     * Flush the code emitted so far.
     */
    public void flush();

    /**
     * Close the code stream.
     */
    public void close();

    /**
     * Emit text directly to the stream.
     */
    public void emit( String out );

    /**
     * Reset the compiler.
     */
    public void reset();


    /**
     * Return the value of the named variable.
     */
    public halctype getVariable( String name );


    /**
     * Replace the current scope with the provided one.
     */
    public void setScope( ScriptContext scope );


}
