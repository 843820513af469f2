package CaltaTix;

import static org.junit.jupiter.api.Assertions.*;

import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.Test;

class SqlParserTest {
    private static Expression where(String condition, Object... params) throws Exception {
        return SqlParser.parse("SELECT * FROM Users WHERE " + condition, Arrays.asList(params)).getWhere();
    }

    @Test
    void andBindsTighterThanOrAndNotTighterThanAnd() throws Exception {
        LogicalCondition or = (LogicalCondition) where("a = 1 OR NOT b = 2 AND c = 3");
        assertEquals(LogicalOperator.Or, or.getOperator());
        LogicalCondition and = (LogicalCondition) or.getRight();
        assertEquals(LogicalOperator.And, and.getOperator());
        assertEquals(ComparisonOperator.NOT, ((UnaryCondition) and.getLeft()).getOperator());
        LogicalCondition grouped = (LogicalCondition) where("(a = 1 OR b = 2) AND c = 3");
        assertEquals(LogicalOperator.And, grouped.getOperator());
    }

    @Test
    void betweenTakesItsAndBeforeTheLogicalAnd() throws Exception {
        LogicalCondition and = (LogicalCondition) where("n NOT BETWEEN 1 AND 5 AND m = 2");
        BetweenCondition between = (BetweenCondition) and.getLeft();
        assertEquals(ComparisonOperator.BETWEEN, between.getOperator());
        assertTrue(between.getOption());
        assertEquals(5L, between.getUpper().getValue().getObject());
    }

    @Test
    void inListAndSubquery() throws Exception {
        UnaryCondition list = (UnaryCondition) where("Id IN ('a', ?)", "b");
        List<Expression> items = ((ExpressionValue) list.getOperand()).getOperands();
        assertEquals("b", items.get(1).getValue().asString(null));
        UnaryCondition sub = (UnaryCondition) where("Id NOT IN (SELECT UserId FROM RoleAssignments)");
        assertEquals(ComparisonOperator.NOT_IN, sub.getOperator());
        assertEquals("RoleAssignments", ((SubqueryColumn) sub.getOperand()).getQuery().getTableName());
    }

    @Test
    void parametersAreBoundInOrder() throws Exception {
        SqlStatement update = SqlParser.parse("UPDATE Users SET Suspended = ? WHERE Id = ?", Arrays.asList(true, "1001"));
        assertEquals(true, ((ValueExpression) update.getSetClause().get(0).getExpression()).getValue().getObject());
        assertEquals("1001", ((BetweenCondition) update.getWhere()).getUpper().getValue().getObject());
        SqlStatement call = SqlParser.parse("{call ChangeAdminStatus(UserId = ?, ?)}", Arrays.asList("1001", false));
        assertEquals("UserId", call.getSetClause().get(0).getName());
        assertNull(call.getSetClause().get(1).getName());
    }

    @Test
    void syntaxErrorNamesThePlace() {
        DirectoryException e = assertThrows(DirectoryException.class,
                () -> SqlParser.parse("SELECT Id FROM Users WHERE Id = = 1", null));
        assertEquals("Syntax error: expected an expression near '=' at position 33.", e.getMessage());
    }
}
