package admin;

import java.io.IOException;

import javax.servlet.ServletConfig;
import javax.servlet.ServletException;
import javax.servlet.SingleThreadModel;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

public class ManagerServlet extends HttpServlet implements SingleThreadModel {
    /**
	 * Handles the HTTP <code>POST</code> method.
	 * @param request servlet request
	 * @param response servlet response
	 * @exception ServletException if a servlet-specific error occurs
	 * @exception IOException if an I/O error occurs
	 */
    public void doPost(HttpServletRequest request, HttpServletResponse response) throws ServletException, IOException {
        AdminProcessClass.FirstProcess(request, response, this);
    }

    /** 
	 * Initializes the servlet.
	 */
    public void init(ServletConfig config) throws ServletException {
        super.init(config);
    }
}
